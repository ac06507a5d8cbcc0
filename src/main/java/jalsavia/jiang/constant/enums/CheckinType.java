/*
 * Enumerates check-in types, each paired with a fixed integer code returned by getCode.
 */
package jalsavia.jiang.constant.enums;

/**
 * 打卡类型
 */
public enum CheckinType {

    INSIDE(1),
    OUTSIDE(2),
    ALL(3);

    private final int code;

    CheckinType(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
