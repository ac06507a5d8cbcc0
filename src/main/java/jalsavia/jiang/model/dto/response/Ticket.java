package jalsavia.jiang.model.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * 获取jsapi_ticket
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ticket {

    /**
     * 返回码
     */
    private Integer errcode;

    /**
     * 对返回码的文本描述内容
     */
    private String errmsg;

    /**
     * 生成签名所需的jsapi_ticket
     */
    private String ticket;

    /**
     * 凭证的有效时间（秒）
     */
    private Integer expires_in;
}
