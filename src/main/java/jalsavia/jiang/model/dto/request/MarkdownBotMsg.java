/*
 * Request body for a markdown bot message: a msgtype fixed to "markdown" plus a nested content
 * object, with null fields omitted from the JSON.
 */
package jalsavia.jiang.model.dto.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * markdown格式的消息
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MarkdownBotMsg {

    /**
     * 消息类型
     */
    private final String msgtype = "markdown";

    /**
     * markdown消息
     */
    private Markdown markdown;

    /**
     * Holds the text, which Jackson writes as markdown.content.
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
