/*
 * Holds one static helper that turns a string into a SHA-1 hex digest; WXBizMsgCrypt uses it to
 * check callback signatures.
 */
package jalsavia.jiang.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import lombok.SneakyThrows;

/**
 * 摘要计算工具类
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * 字符串按 UTF-8 编码后的 SHA-1 摘要，小写十六进制
     */
    @SneakyThrows
    public static String sha1Hex(String str) {
        // SneakyThrows lets the checked NoSuchAlgorithmException escape without being declared.
        // HexFormat.of() writes lowercase digits, so the result only equals a signature that is
        // also lowercase.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(str.getBytes(StandardCharsets.UTF_8)));
    }
}
