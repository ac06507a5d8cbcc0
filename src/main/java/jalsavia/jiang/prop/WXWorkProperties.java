/*
 * Binds properties under the wxwork prefix. baseUrl falls back to the public server address when
 * it is not set. Each credential kind (contact, checkin, app, callback, bot) is a map keyed by a
 * name the caller picks, and service calls use that name to choose one entry. Contact holds corpId
 * and secret. Checkin and App extend Contact, and App adds agentId. Callback and Bot stand on
 * their own.
 */
package jalsavia.jiang.prop;

import java.net.URI;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * <p>企业微信外部配置.</p>
 * <p>每一类配置都是 名称 -> 配置 的映射，调用服务时用名称选择配置。</p>
 *
 */
@ConfigurationProperties(prefix = "wxwork")
@Data
public class WXWorkProperties {

    /**
     * 企业微信服务端地址（默认 https://qyapi.weixin.qq.com）
     */
    private String baseUrl = "https://qyapi.weixin.qq.com";
    /**
     * 通讯录
     */
    private Map<String, Contact> contact;
    /**
     * 打卡
     */
    private Map<String, Checkin> checkin;
    /**
     * 应用
     */
    private Map<String, App> app;
    /**
     * 回调
     */
    private Map<String, Callback> callback;
    /**
     * 消息推送机器人
     */
    private Map<String, Bot> bot;

    @Data
    public static class Contact {
        /**
         * 企业ID
         */
        private String corpId;
        /**
         * secret
         */
        private String secret;
    }

    /**
     * Checkin adds no fields. callSuper makes equals, hashCode and toString include the inherited
     * corpId and secret; without it, every Checkin would compare equal to every other.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    @ToString(callSuper = true)
    public static class Checkin extends Contact {
    }

    /**
     * agentId is compared together with the inherited corpId and secret, because callSuper is
     * true.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    @ToString(callSuper = true)
    public static class App extends Contact {
        /**
         * 企业应用id
         */
        private Integer agentId;
    }

    @Data
    public static class Callback {
        /**
         * 回调配置的 Token
         */
        private String token;
        /**
         * 回调配置的 EncodingAESKey
         */
        private String encodingAesKey;
        /**
         * 企业ID
         */
        private String corpId;
    }

    /**
     * webhookUrl is converted from its configured string into a URI during binding, so a malformed
     * address fails when the configuration is bound.
     */
    @Data
    public static class Bot {
        /**
         * 机器人的 webhook 地址
         */
        private URI webhookUrl;
    }
}
