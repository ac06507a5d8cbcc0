/*
 * Request body for a markdown application message, built with the Lombok builder and written by
 * Jackson with null fields left out. The builder covers only this class's own fields, so the
 * inherited agentid must be set with its setter after build; msgtype is final and initialized, so
 * it stays "markdown" and has no setter.
 */
package jalsavia.jiang.model.dto.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * markdown应用消息
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MarkdownAppMsg extends AppMsgBody {
    /**
     * 成员ID列表
     */
    private String touser;
    /**
     * 部门ID列表
     */
    private String toparty;
    /**
     * 标签ID列表
     */
    private String totag;
    /**
     * 消息类型
     */
    private final String msgtype = "markdown";
    /**
     * markdown消息
     */
    private Markdown markdown;
    /**
     * 是否重复消息检查
     */
    private Integer enable_duplicate_check;
    /**
     * 重复消息检查的时间间隔
     */
    private Long duplicate_check_interval;


    /**
     * Wraps the text so Jackson writes it nested, as {"markdown":{"content":"..."}}.
     */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Markdown {
        /**
         * markdown内容
         */
        private String content;
    }

}
