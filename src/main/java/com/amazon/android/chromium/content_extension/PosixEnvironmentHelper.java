/*
 * Sets a process environment variable through native code, accepting only the keys KRB5CCNAME and
 * KRB5_CONFIG.
 */
package com.amazon.android.chromium.content_extension;

import org.chromium.base.JNINamespace;

/*
 * Changes POSIX specific environment variables.
 */
@JNINamespace("iron")
public class PosixEnvironmentHelper {

    @Deprecated
    public static void setEnvironmentVariable(String key, String value) throws IllegalStateException {
        // Any other key, including null, fails with IllegalArgumentException before native code is
        // reached; a false return from native code becomes IllegalStateException.
        if (!"KRB5CCNAME".equals(key) &&
            !"KRB5_CONFIG".equals(key)) {
            throw new IllegalArgumentException("Attempted to set unsupported environment variable: " + key);
        }
        if (!nativeSetEnvironmentVariable(key, value)) {
            throw new IllegalStateException("Could not set environment variable '"
                    + key + "' " );
        }
    }

    private native static boolean nativeSetEnvironmentVariable(String key, String value);
}
