package com.amazon.cloud9.webkit;

import com.google.common.base.Strings;

import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A bag of shared WebKit-related utilities.
 */
public class WebKitUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(WebKitUtils.class);
    
    private WebKitUtils() {  
    }

    /**
     * Matches only the exact HTTP/1.1 status lines for 200 and 404. Any other status, other
     * protocol version, or null or empty input returns null.
     */
    public static HttpResponseStatus getResponseStatus(String allHeaders) {
        if (allHeaders != null && !allHeaders.isEmpty()) {
            if (allHeaders.startsWith("HTTP/1.1 200 OK")) {
                return HttpResponseStatus.OK;
            } else if (allHeaders.startsWith("HTTP/1.1 404 Not Found")) {
                return HttpResponseStatus.NOT_FOUND;
            }
        }
        return null;
    }

    /**
     * Parses the HttpResponseStatus from the given allHeaders. This should get
     * a correct HttpResponseStatus without caring about the HTTP protocol version.
     * @param allHeaders the raw response headers, starting with the status line
     * @return HttpResponseStatus, or null if it could not be decoded
     */
    public static HttpResponseStatus decodeResponseStatus(String allHeaders) {
        // Every path that cannot build a status falls through to the warning and the null return
        // below.
        if (!Strings.isNullOrEmpty(allHeaders)) {
            // this is the initial status line, so we just want to split up the headers
            // to check the first. this doesn't try to handle headers that have been
            // *wrapped* onto continuation lines
            final String[] headers = allHeaders.split("\\r?\\n");
            if (headers.length > 0) {
                // the reason phrase may itself contain spaces
                final String[] initialLine = headers[0].split(" ", 3);
                if (initialLine.length == 3) {
                    try {
                        // A non-numeric code makes Integer.valueOf throw, which is caught and
                        // logged at debug level only.
                        return new HttpResponseStatus(
                            Integer.valueOf(initialLine[1]),
                            initialLine[2]);
                    } catch (Exception e) {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Unable to parse response status", e);
                        }
                    }
                }
            }
        }
        LOGGER.warn("Could not decode response status from malformed response headers");
        return null;
    }
}
