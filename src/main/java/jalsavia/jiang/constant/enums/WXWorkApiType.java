package jalsavia.jiang.constant.enums;

/**
 * 企业微信接口api类型
 */
public enum WXWorkApiType {
    /**
     * 通讯录
     */
    CONTACT,
    /**
     * 考勤
     */
    CHECKIN,
    /**
     * 应用
     */
    APP,
    /**
     * 回调
     */
    CALLBACK,
    /**
     * 消息推送机器人
     */
    BOT
}
