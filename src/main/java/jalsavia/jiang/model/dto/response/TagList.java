/*
 * Holds a deserialized tag list response: an error code and message plus a list of Tag entries,
 * with Lombok generating the accessors and unknown JSON keys ignored.
 */
package jalsavia.jiang.model.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.util.List;

/**
 * 查取标签列表
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagList {

    /**
     * 返回码
     */
    private Integer errcode;

    /**
     * 错误描述
     */
    private String errmsg;

    /**
     * 标签列表
     */
    private List<Tag> taglist;

    /**
     * Each entry pairs a tag id with its name, and a key missing from the JSON leaves that field
     * null.
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Tag {

        /**
         * 标签id
         */
        private Integer tagid;

        /**
         * 标签名称
         */
        private String tagname;
    }
}
