package com.amazon.cloud9;

import android.net.Uri;

/**
 * The platform's downloads provider: the URI of this application's downloads, and what their
 * HTTP-like status codes mean.
 */
public final class DownloadsProviderUtils {

    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    private DownloadsProviderUtils() {
    }

    /**
     * A status of the 2xx range: the download finished.
     */
    public static boolean isStatusSuccess(final int status) {
        return status >= 200 && status < 300;
    }

    /**
     * A status of the 4xx or 5xx range: the download failed.
     */
    public static boolean isStatusError(final int status) {
        return status >= 400 && status < 600;
    }
}
