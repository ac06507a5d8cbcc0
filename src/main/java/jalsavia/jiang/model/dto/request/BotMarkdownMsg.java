/*
 * Request body for a markdown message, serialized by Jackson as a msgtype field and a nested
 * markdown object with the content; null fields are left out.
 */
package jalsavia.jiang.model.dto.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class BotMarkdownMsg {
    /**
     * An initialized final field, so Lombok leaves it out of the constructor and builder, and
     * every instance reports markdown.
     */
    private final String msgtype = "markdown";

    private Markdown markdown;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public static class Markdown {
        private String content;
    }
}
