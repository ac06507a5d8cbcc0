/*
 * Request body for a plain-text message: a fixed msgtype of text and a nested text object with
 * content and optional mention lists; Jackson drops null fields.
 */
package jalsavia.jiang.model.dto.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class BotTextMsg {
    /**
     * An initialized final field, so Lombok's constructor and builder skip it.
     */
    private final String msgtype = "text";

    private Text text;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public static class Text {
        private String content;
        /**
         * The snake-case names become the JSON keys as written.
         */
        private List<String> mentioned_list;
        private List<String> mentioned_mobile_list;
    }
}
