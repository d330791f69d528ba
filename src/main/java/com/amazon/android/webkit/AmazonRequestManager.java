package com.amazon.android.webkit;

import java.util.Map;

/**
 * Custom webkit related manager for issuing requests.
 *
 */
public abstract class AmazonRequestManager {

    /**
     * Fire a custom Http Request with the given method, headers, and body data.
     * @param responseListener   A callback on which to send a response status
     * @param url                The URL for this request.
     * @param method             The Http method for this request.
     * @param headers            HashMap of headers to fill out the request.
     * @param data               The body of this request.
     */
    public abstract void fireOutOfBandUrlRequest(AmazonWebKitFactory.OutOfBandResponseListener responseListener, String url, String method, Map<String, String> headers, byte[] data);
}
