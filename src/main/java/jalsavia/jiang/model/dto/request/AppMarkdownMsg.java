/*
 * Request body for an application markdown message, holding recipients, agent id, markdown content
 * and duplicate-check options; with NON_NULL inclusion Jackson leaves out any field that is null,
 * so unset recipients or options are absent from the JSON.
 */
package jalsavia.jiang.model.dto.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 应用的markdown消息对象
 *
 **/
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AppMarkdownMsg {

    private String touser;

    private String toparty;

    private String totag;

    /**
     * As an initialized final field it is skipped by Lombok's builder and all-args constructor, so
     * it is always "markdown".
     */
    @Getter
    private final String msgtype = "markdown";

    private Integer agentid;

    private Markdown markdown;

    private Integer enable_duplicate_check;

    private Long duplicate_check_interval;

    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    @Data
    @ToString
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Markdown {

        private String content;
    }
}
