package jalsavia.jiang.model.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * 消息推送
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppMsg {

    /**
     * 返回码
     */
    private Integer errcode;

    /**
     * 对返回码的文本描述内容
     */
    private String errmsg;

    /**
     * 不合法的userid，不区分大小写，统一转为小写
     */
    private String invaliduser;

    /**
     * 不合法的partyid
     */
    private String invalidparty;

    /**
     * 不合法的标签id
     */
    private String invalidtag;

    /**
     * 消息id，用于撤回应用消息
     */
    private String msgid;

    /**
     * 仅消息类型为“按部门发送”且发送范围仅包含配置为“单聊”的应用时返回
     */
    private String response_code;
}
