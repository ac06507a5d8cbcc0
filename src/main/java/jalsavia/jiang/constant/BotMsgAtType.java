/*
 * Three constants choose whether a bot message mentions no one, or mentions by USER_ID or
 * MOBILE_NO.
 */
package jalsavia.jiang.constant;

/**
 * 机器人消息@成员的方式
 */
public enum BotMsgAtType {
	NONE, USER_ID, MOBILE_NO;
}
