/*
 * Passes a URL, a pixel size and raw bytes to native code.
 */
package com.amazon.slate;

public class FaviconUtil {

    public static native void nativeAddFaviconForUrl(String url, int sizePx, byte[] bytes);
}
