/*
 * Asks native to print the web contents given by its native pointer, which must not be 0, and
 * returns native's success flag.
 */
package com.amazon.android.chromium.content_extension;

import org.chromium.base.JNINamespace;

@JNINamespace("iron")
public class PrintHelper {
    private PrintHelper() {}

    public static boolean print(long webContents) {
        assert webContents != 0;

        return nativePrint(webContents);
    }

    private static native boolean nativePrint(long webContents);
}
