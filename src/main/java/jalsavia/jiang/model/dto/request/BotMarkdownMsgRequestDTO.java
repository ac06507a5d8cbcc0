package jalsavia.jiang.model.dto.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description markdown message sent by a bot
 */
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BotMarkdownMsgRequestDTO {
    /**
     * Message type: always markdown
     */
    private final String msgtype="markdown";

    /**
     * markdown body
     */
    private Markdown markdown;

    /**
     * Serialized as the outer markdown object; under NON_NULL a null content is left out of the
     * JSON rather than sent as null.
     */
    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Markdown {
        /**
         * markdown text
         */
        private String content;
    }
}
