package jalsavia.jiang.model.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * 获取access_token
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Token {

    /**
     * 返回码
     */
    private Integer errcode;

    /**
     * 对返回码的文本描述内容
     */
    private String errmsg;

    /**
     * 获取到的凭证
     */
    private String access_token;

    /**
     * 凭证的有效时间（秒）
     */
    private Integer expires_in;
}
