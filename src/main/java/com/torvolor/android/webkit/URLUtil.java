package com.torvolor.android.webkit;

/**
 * Tells URLs apart by scheme, as the web runtime sees them.
 */
public final class URLUtil {
    private URLUtil() {
    }

    /** A data: URL, which carries its content itself. */
    public static boolean isDataUrl(String url) {
        return url != null && url.startsWith("data:");
    }
}
