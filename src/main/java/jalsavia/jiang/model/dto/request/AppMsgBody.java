package jalsavia.jiang.model.dto.request;

import lombok.Data;

/**
 * 应用消息请求参数
 */
@Data
public class AppMsgBody {
    /**
     * 企业应用id
     */
    private Integer agentid;
}
