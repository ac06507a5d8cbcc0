/*
 * Maps an on/off choice to the integer sent to the remote API: ENABLE sends 1 and DISABLE sends 0.
 */
package jalsavia.jiang.constant.enums;

/**
 * 状态（如是否递归获取子部门成员）
 */
public enum State {

    ENABLE(1),
    DISABLE(0);

    /**
     * 发送给企业微信的值
     */
    private final int code;

    /**
     * Each constant fixes its code here, and getCode returns it unchanged.
     */
    State(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
