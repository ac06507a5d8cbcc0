/*
 * Request body for a text notification message, written as JSON by Jackson with null fields
 * dropped at both levels.
 */
package jalsavia.jiang.model.dto.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 文本通知消息
 */
@Data
@Builder @AllArgsConstructor @NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TextBotMsg {
    /**
     * Final and initialized, so it is always "text" and has no setter.
     */
    private final String msgtype = "text";
    private Text text;

    @Data
    @Builder @AllArgsConstructor @NoArgsConstructor
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Text {
        private String content;
        /**
         * Snake-case names become the JSON keys as written; a null list is left out.
         */
        private List<String> mentioned_list;
        private List<String> mentioned_mobile_list;
    }
}
