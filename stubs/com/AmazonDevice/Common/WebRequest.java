// Stand-in for the device registration service's client library (not rebuilt): one web request,
// its URL, verb, headers and body. The service's address is the setting "dms.url" (a system
// property); without it requests name no host and fail as network errors.
package com.AmazonDevice.Common;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WebRequest {
    private final String mUrl;
    private final String mVerb;
    private final byte[] mBody;
    private final List<String[]> mHeaders = new ArrayList<String[]>();

    public WebRequest(String path, String verb, String body) {
        mUrl = System.getProperty("dms.url", "") + "/" + path;
        mVerb = verb;
        mBody = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        addHeader("Content-Type", "application/json");
    }

    public void addHeader(String name, String value) {
        mHeaders.add(new String[] {name, value});
    }

    public String getUrl() {
        return mUrl;
    }

    public String getVerbAsString() {
        return mVerb;
    }

    public byte[] getBodyBytes() {
        return mBody;
    }

    public int getNumHeaders() {
        return mHeaders.size();
    }

    public String getHeaderName(int index) {
        return mHeaders.get(index)[0];
    }

    public String getHeaderValue(int index) {
        return mHeaders.get(index)[1];
    }
}
