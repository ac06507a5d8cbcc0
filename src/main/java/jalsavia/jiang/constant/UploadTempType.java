/*
 * Upload media kinds, each with a lowercase code that Jackson writes via @JsonValue, so
 * MEDIA_IMAGE serializes as "image".
 */
package jalsavia.jiang.constant;

import com.fasterxml.jackson.annotation.JsonValue;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum UploadTempType {

    MEDIA_IMAGE("image"),
    MEDIA_VOICE("voice"),
    MEDIA_VIDEO("video"),
    FILE("file");

    @Getter
    @JsonValue
    private final String code;
}
