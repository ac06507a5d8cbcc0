/*
 * Holds a markdown app-message request body for JSON serialization, built through the Lombok
 * builder or setters; fields left null are omitted from the output, and the message type is fixed.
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
public class AppMarkdownMsgRequestDTO {
	private String touser;
	private String toparty;
	private String totag;
	/**
	 * Because it is final and initialized, msgtype is left out of the builder and the all-args
	 * constructor, so every instance serializes it as "markdown".
	 */
	private final String msgtype = "markdown";
	private Integer agentid;
	private Markdown markdown;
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
	public static class Markdown {
		/**
		 * This is the only key of the nested markdown object; if it is null, the object serializes
		 * as {}.
		 */
		private String content;
	}
}
