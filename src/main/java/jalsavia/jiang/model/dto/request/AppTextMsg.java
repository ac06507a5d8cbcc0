/*
 * Request body for an application text message, built through Lombok's builder and written by
 * Jackson without null fields; the nested Text holds the message content.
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
 *
 * 应用的文本消息对象
 **/
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AppTextMsg {


    private String touser;

    private String toparty;

    private String totag;

    /**
     * Always "text", because Lombok's builder and all-args constructor skip a final field that
     * already has an initializer.
     */
    @Getter
    private final String msgtype = "text";

    private Integer agentid;

    private Text text;

    private Integer safe;

    private Integer enable_id_trans;

    private Integer enable_duplicate_check;

    private Long duplicate_check_interval;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    @ToString
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Text {

        private String content;

    }
}
