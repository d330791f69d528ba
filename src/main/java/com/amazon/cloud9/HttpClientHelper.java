/*
 * Header-name constants and MIME type helpers: extractMimeType strips parameters from a
 * Content-Type value, and guessMimeType replaces text/plain or application/octet-stream with the
 * type for the URL's file extension when the MIME map knows one.
 */
package com.amazon.cloud9;

import com.torvolor.android.webkit.MimeTypeMap;

import org.apache.http.Header;

final class HttpClientHelper {

    static final String CONTENT_TYPE_HEADER = "Content-Type";

    static final String COOKIE_HEADER = "Cookie";

    static final String USER_AGENT_HEADER = "User-Agent";

    static final String REFERER_HEADER = "Referer";

    /**
     * Throws so the class is never instantiated.
     */
    private HttpClientHelper() {
        throw new UnsupportedOperationException();
    }

    /**
     * Keeps everything before the first semicolon without trimming: "text/html; charset=UTF-8"
     * gives "text/html".
     */
    static String extractMimeType(final Header header) {
        String mimeType = header.getValue();

        final int semicolonIndex = mimeType.indexOf(';');
        return (semicolonIndex != -1) ? mimeType.substring(0, semicolonIndex)
                                      : mimeType;
    }

    static String guessMimeType(final String url, final String mimeType) {
        if (mimeType == null) {
            return null;
        }

        // Generic types are refined from the URL's file extension when possible
        if (mimeType.equalsIgnoreCase("text/plain")
                || mimeType.equalsIgnoreCase("application/octet-stream")) {
            final String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            final String guessedMimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(extension);
            if (guessedMimeType != null) {
                return guessedMimeType;
            }
        }

        return mimeType;
    }
}
