// Stand-in for the device registration service's client library (not rebuilt): the status and
// headers of a response.
package com.AmazonDevice.Common;

import java.util.Map;
import java.util.TreeMap;

public class WebResponseHeaders {
    private long mStatusCode;
    private final Map<String, String> mHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public void setStatusCode(long statusCode) {
        mStatusCode = statusCode;
    }

    public long getStatusCode() {
        return mStatusCode;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    /** HTTP header names match in any case; null when the response has no such header. */
    public String getHeaderByName(String name) {
        return mHeaders.get(name);
    }
}
