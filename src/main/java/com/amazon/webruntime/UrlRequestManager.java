package com.amazon.webruntime;

import java.util.Map;

/**
 * <code>UrlRequestManager</code>
 *
 * The interface that allows the client applications to manage urlfilters to do specific operations
 * on processing Url requests
 *
 */
public interface UrlRequestManager {
	
    /**
     * 
     * Triggered when a url request is being processed and allows the client application to add
     * more http headers to a outbound request
     *
     * @param url The url of the request to be processed
     * @param headers The current set of http headers that is associated with the request before
     *                this call; any updates to the set of http headers will be sent with the
     *                request
     */
    public void onGetRequestExtraHeaders(String url, Map<String, String> headers);
}
