/*
 * Three constants choose whether an application message targets users, departments or tags.
 */
package jalsavia.jiang.constant;

/**
 * 应用消息接收对象的方式
 */
public enum AppMsgToType {
	USER, DEPARTMENT, TAG;
}
