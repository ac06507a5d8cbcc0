package jalsavia.jiang.model.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 获取访问用户身份
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

    /**
     * 返回码
     */
    private Integer errcode;

    /**
     * 对返回码的文本描述内容
     */
    private String errmsg;

    /**
     * 成员UserID（企业微信返回的键名为 UserId）
     */
    @JsonProperty("UserId")
    private String UserId;

    /**
     * 手机设备号（企业微信返回的键名为 DeviceId）
     */
    @JsonProperty("DeviceId")
    private String DeviceId;
}
