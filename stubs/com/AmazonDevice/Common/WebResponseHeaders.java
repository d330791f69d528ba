// Stand-in for the device registration service's client library (not rebuilt): the status and
// headers of a response.
package com.AmazonDevice.Common;

import java.util.HashMap;
import java.util.Map;

public class WebResponseHeaders {
    private long mStatusCode;
    private final Map<String, String> mHeaders = new HashMap<String, String>();

    public void setStatusCode(long statusCode) {
        mStatusCode = statusCode;
    }

    public long getStatusCode() {
        return mStatusCode;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }
}
