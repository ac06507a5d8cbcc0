/*
 * Lists temporary upload kinds, each carrying a lowercase string code.
 */
package jalsavia.jiang.constant.enums;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 上传临时文件枚举
 */
public enum UploadTempType {

    /**
     * 图片媒体类型
     */
    MEDIA_IMAGE("image"),
    /**
     * 语音
     */
    MEDIA_VOICE("voice"),
    /**
     * 视频
     */
    MEDIA_VIDEO("video"),
    /**
     * 普通文件
     */
    FILE("file");

    /**
     * Jackson writes each constant as this code, so MEDIA_IMAGE serializes as "image", not its
     * name.
     */
    @JsonValue
    private final String code;

    UploadTempType(final String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

}
