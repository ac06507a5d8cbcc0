/*
 * Request body for a text application message: Jackson writes it as JSON and leaves out null
 * fields, and equals, hashCode and toString also cover the inherited AppMsgBody fields.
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
 * 文本应用消息
 */
@Data
@Builder @AllArgsConstructor @NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TextAppMsg extends AppMsgBody {
    private String touser;
    private String toparty;
    private String totag;
    /**
     * Final and initialized, so every instance carries "text"; Lombok gives it only a getter, and
     * the builder and constructors cannot set it.
     */
    private final String msgtype = "text";
    private Text text;
    private Integer safe;
    private Integer enable_id_trans;
    private Integer enable_duplicate_check;
    private Long duplicate_check_interval;

    @Data
    @Builder @AllArgsConstructor @NoArgsConstructor
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Text {
        private String content;
    }
}
