package jalsavia.jiang.model.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.util.List;

/**
 * 获取标签成员
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagUser {

    /**
     * 返回码
     */
    private Integer errcode;

    /**
     * 对返回码的文本描述内容
     */
    private String errmsg;

    /**
     * 标签名
     */
    private String tagname;

    /**
     * 标签中包含的成员列表
     */
    private List<Member> userlist;

    /**
     * 标签中包含的部门id列表
     */
    private List<Integer> partylist;

    /**
     * 外层的 ignoreUnknown 不作用于嵌套类型，所以这里单独声明
     */
    @lombok.Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Member {

        /**
         * 成员UserID
         */
        private String userid;

        /**
         * 成员名称
         */
        private String name;
    }
}
