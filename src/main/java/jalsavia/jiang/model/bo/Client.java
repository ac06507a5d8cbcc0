package jalsavia.jiang.model.bo;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 调用接口的凭证
 */
@Data
@AllArgsConstructor
public class Client {

    /**
     * 企业ID
     */
    private String id;

    /**
     * 应用或接口的secret
     */
    private String secret;
}
