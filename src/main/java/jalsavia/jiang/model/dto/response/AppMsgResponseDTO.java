package jalsavia.jiang.model.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * @Description RES DTO for pushing message to app
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppMsgResponseDTO {
    /**
     * ERR CODE
     */
    private Integer errcode;
    /**
     * ERR MSG
     */
    private String errmsg;
    /**
     * INVALID USERS
     */
    private String invaliduser;
    /**
     * INVALID DEPARTMENTS
     */
    private String invalidparty;
    /**
     * INVALID TAGS
     */
    private String invalidtag;
}
