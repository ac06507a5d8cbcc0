/*
 * A static wrapper that hands blank checks to Spring's StringUtils.hasText.
 */
package jalsavia.jiang.util;

/**
 * 字符串工具类
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * 是否不为空白（null、空串和只含空白字符的串都是空白）
     */
    public static boolean isNotBlank(String str) {
        // For example, null, "" and "  " give false, while " a " gives true.
        return org.springframework.util.StringUtils.hasText(str);
    }
}
