package jalsavia.jiang.constant;

/**
 * wx work常量接口
 */
public interface WXWorkConstants {

    /**
     * 别名
     */
    String WXWORK_CACHE_ALIAS = "wxwork:default";
    /**
     * token的key
     */
    String TOKEN_CACHE_KEY = "token:%s:%s";
    /**
     * 企业需要的ticket的key
     */
    String CORP_TICKET_CACHE_KEY = "corp_ticket:%s:%s";
    /**
     * 应用需要的ticket的key
     */
    String APP_TICKET_CACHE_KEY = "app_ticket:%s:%s";
    /**
     * 缓存时间
     */
    long WXWORK_CACHE_TTL = 7200L;

}
