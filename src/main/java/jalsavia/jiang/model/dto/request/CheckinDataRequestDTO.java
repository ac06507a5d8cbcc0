package jalsavia.jiang.model.dto.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * @Description 获取考勤记录DTO
 */
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CheckinDataRequestDTO {

    /**
     * checkin data type
     */
    private Integer opencheckindatatype;
    /**
     * START TIME
     */
    private Long starttime;
    /**
     * END time
     */
    private Long endtime;
    /**
     * user id list
     */
    private List<String> useridlist;
}
