/*
 * Reads a web contents' security level from native as an int and maps it through
 * SecurityLevel.INT_TO_ENUM; values outside 0 to 3 throw ArrayIndexOutOfBoundsException.
 */
package com.amazon.android.chromium.content_extension;

import com.amazon.android.webkit.AmazonSecurityLevel;

import org.chromium.base.JNINamespace;

@JNINamespace("iron")
public class SecurityLevelHelper {
    private SecurityLevelHelper() {}

    public static AmazonSecurityLevel getSecurityLevel(long webContents) {
        return SecurityLevel.INT_TO_ENUM[nativeGetSecurityLevel(webContents)];
    }

    private static native int nativeGetSecurityLevel(long webContents);
}
