package com.amazon.android.webkit;

import java.io.InputStream;

/**
 * A response that an {@link AmazonWebViewClient} gives in place of loading a resource.
 */
public class AmazonWebResourceResponse {

    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    public AmazonWebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }
}
