/*
 * Lists the user agent modes, each with a fixed integer id used for serialization. valueOf(int)
 * maps an id back to its mode by scanning all values and throws IllegalArgumentException for an id
 * no mode has, such as 9 or -1.
 */
package com.amazon.cloud9.useragent;

import com.amazon.cloud9.annotation.NonnullByDefault;

@NonnullByDefault
public enum UserAgentMode {

    AUTOMATIC(0),

    DESKTOP(1),

    MOBILE(2),

    IPHONE(3),

    IPAD(4),

    FROYO(5),

    CHROME_ANDROID_TABLET(6),

    CHROME_ANDROID_PHONE(7),

    TABLET(8),
    ;

    public static UserAgentMode valueOf(final int serializationId) {
        for (UserAgentMode mode : values()) {
            if (mode.getSerializationId() == serializationId) {
                return mode;
            }
        }
        throw new IllegalArgumentException("Invalid UserAgentMode serializationId");
    }

    private final int serializationId;

    public final int getSerializationId() {
        return serializationId;
    }

    private UserAgentMode(final int serializationId) {
        this.serializationId = serializationId;
    }
}
