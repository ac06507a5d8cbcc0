/*
 * Verifies and decrypts callback payloads. The constructor decodes the configured key into 32 AES
 * key bytes. VerifyURL and DecryptMsg each check a SHA-1 signature before decrypting anything.
 * decrypt runs AES-CBC with the key's first 16 bytes as the IV. It then strips the padding, reads
 * the length-framed message and accepts it only if the trailing receiver ID equals the configured
 * one. Each failure in these checks is thrown as WXWorkException.
 */
package jalsavia.jiang.wxwork;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jalsavia.jiang.exception.WXWorkException;
import jalsavia.jiang.util.MathUtils;
import jalsavia.jiang.util.XmlUtils;

/**
 * 企业微信回调消息的验签与解密
 */
public class WXBizMsgCrypt {

    /**
     * 回调配置的 Token
     */
    private final String token;
    /**
     * EncodingAESKey 解码后的 32 字节 AES 密钥，前 16 字节同时作为 IV
     */
    private final byte[] aesKey;
    /**
     * 接收方ID，企业内部应用为企业ID
     */
    private final String receiveId;

    public WXBizMsgCrypt(String token, String encodingAesKey, String receiveId) {
        this.token = token;
        try {
            // The added "=" completes the Base64 padding: 43 characters plus "=" make 44, which
            // decode to exactly 32 bytes. Input of any other length either fails to decode here or
            // fails the 32-byte check below.
            this.aesKey = Base64.getDecoder().decode(encodingAesKey + "=");
        } catch (IllegalArgumentException e) {
            throw new WXWorkException("EncodingAESKey 非法：无法解码", e);
        }
        if (aesKey.length != 32) {
            throw new WXWorkException("EncodingAESKey 非法：解码后不是 32 字节");
        }
        this.receiveId = receiveId;
    }

    /**
     * 验证回调 URL：校验 echostr 的签名，返回解密后的明文
     */
    public String VerifyURL(String msgSignature, String timestamp, String nonce, String echoStr) {
        // The signature is checked first, so an echostr whose signature does not match is never
        // decrypted.
        checkSignature(msgSignature, timestamp, nonce, echoStr);
        return decrypt(echoStr);
    }

    /**
     * 解密回调消息：取出 XML 中的 Encrypt，校验签名，返回解密后的明文 XML
     */
    public String DecryptMsg(String msgSignature, String timestamp, String nonce, String postData) {
        // The signature covers only the text of the top-level Encrypt element, not the whole
        // request body.
        String encrypt = (String) XmlUtils.xml2Map(postData).get("Encrypt");
        checkSignature(msgSignature, timestamp, nonce, encrypt);
        return decrypt(encrypt);
    }

    private void checkSignature(String msgSignature, String timestamp, String nonce, String encrypt) {
        // The four strings are sorted before they are joined, so the digest does not depend on
        // argument order. For example, token "b", timestamp "a", nonce "d" and encrypt "c" are
        // hashed as "abcd".
        String[] parts = {token, timestamp, nonce, encrypt};
        Arrays.sort(parts);
        // equals compares case-sensitively against the lowercase hex that sha1Hex produces.
        if (!MathUtils.sha1Hex(String.join("", parts)).equals(msgSignature)) {
            throw new WXWorkException("签名校验失败");
        }
    }

    private String decrypt(String encrypt) {
        byte[] plain;
        try {
            // Padding is removed by hand below, where the allowed pad value is 1 to 32 (the
            // 32-byte block size), not AES's 16.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // The IV is the first 16 bytes of the same 32-byte key, so nothing beyond the
            // ciphertext needs to be sent.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(aesKey, 0, 16));
            plain = cipher.doFinal(Base64.getDecoder().decode(encrypt));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new WXWorkException("AES 解密失败", e);
        }
        // 去掉按 32 字节块补齐的 PKCS#7 填充
        int pad = plain.length == 0 ? 0 : plain[plain.length - 1];
        // The pad byte is read as signed, so values above 127 become negative and are rejected.
        // The padding must also leave room for the 20-byte header. For example, a 64-byte
        // plaintext ending in 12 passes and gives end 52.
        if (pad < 1 || pad > 32 || pad > plain.length - 20) {
            throw new WXWorkException("解密后的填充非法");
        }
        // 16 字节随机串 + 4 字节网络序消息长度 + 消息 + 接收方ID
        int end = plain.length - pad;
        // Bytes 16 to 19 hold the message length in big-endian order, which is ByteBuffer's
        // default. For example, 00 00 00 05 means 5 message bytes starting at offset 20.
        int length = ByteBuffer.wrap(plain, 16, 4).getInt();
        // This bound keeps the message and the receiver ID inside the unpadded region. In the
        // 52-byte example, length may be at most 32.
        if (length < 0 || length > end - 20) {
            throw new WXWorkException("解密后的消息长度非法");
        }
        // The receiver ID is everything from the end of the message up to the padding. With end 52
        // and length 5, it starts at byte 25 and is 27 bytes long.
        String id = new String(plain, 20 + length, end - 20 - length, StandardCharsets.UTF_8);
        // The match must be exact, so a payload encrypted for another corp ID is refused even when
        // its signature is valid.
        if (!receiveId.equals(id)) {
            throw new WXWorkException("接收方ID不匹配：" + id);
        }
        // The message is decoded from UTF-8 only after the receiver ID check has passed.
        return new String(plain, 20, length, StandardCharsets.UTF_8);
    }
}
