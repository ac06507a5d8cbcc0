package jalsavia.jiang.model.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * 上传图片
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadImage {

    /**
     * 返回码
     */
    private Integer errcode;

    /**
     * 对返回码的文本描述内容
     */
    private String errmsg;

    /**
     * 上传后得到的图片URL，永久有效
     */
    private String url;
}
