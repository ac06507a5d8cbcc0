package jalsavia.jiang.model.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.util.List;

/**
 * 获取部门列表
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DepartmentList {

    /**
     * 返回码
     */
    private Integer errcode;

    /**
     * 对返回码的文本描述内容
     */
    private String errmsg;

    /**
     * 部门列表数据
     */
    private List<Department> department;

    /**
     * 外层的 ignoreUnknown 不作用于嵌套类型，所以这里单独声明
     */
    @lombok.Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Department {

        /**
         * 部门id
         */
        private Integer id;

        /**
         * 部门名称
         */
        private String name;

        /**
         * 父部门id，根部门为1
         */
        private Integer parentid;

        /**
         * 在父部门中的次序值，order值大的排序靠前
         */
        private Long order;
    }
}
