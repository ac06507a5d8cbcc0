/*
 * Shared constants: two negative index markers, a cache alias, three key patterns taking two
 * integers each, and a cache lifetime.
 */
package jalsavia.jiang.constant;

public interface WXWorkInfoConstants {

    int CONTACT_INDEX = -1;//通讯录

    int CHECKIN_INDEX = -2;//打卡

    String WXWORK_CACHE_ALIAS = "wxwork:default";

    String TOKEN_CACHE_KEY = "token-%d_%d";

    String CORP_TICKET_CACHE_KEY = "corp_ticket-%d_%d";

    String APP_TICKET_CACHE_KEY = "app_ticket-%d_%d";

    long WXWORK_CACHE_TTL = 7200L;
}
