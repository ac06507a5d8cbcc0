/*
 * Holds a plain-text app-message request body for JSON serialization, built through the Lombok
 * builder or setters; null fields are dropped, and the message type is fixed.
 */
package jalsavia.jiang.model.dto.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@Builder
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AppTextMsgRequestDTO {
	private String touser;
	private String toparty;
	private String totag;
	/**
	 * As a final field with an initializer, msgtype cannot be set through the builder, constructor
	 * or setters, so every instance sends "text".
	 */
	private final String msgtype = "text";
	private Integer agentid;
	private Text text;
	private Integer safe;
	private Integer enable_id_trans;
	private Integer enable_duplicate_check;
	private Long duplicate_check_interval;

	@Getter
	@Setter
	@EqualsAndHashCode
	@ToString
	@NoArgsConstructor
	@Builder
	@AllArgsConstructor
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class Text {
		/**
		 * This is the nested text object's only key; leaving it null makes the object serialize as
		 * {}.
		 */
		private String content;
	}
}
