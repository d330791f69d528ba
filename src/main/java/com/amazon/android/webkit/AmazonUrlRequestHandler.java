package com.amazon.android.webkit;

import java.util.Map;

/**
 * Interface to control HTTP and URL request behavior.
 */
public abstract class AmazonUrlRequestHandler {
	
	/**
	 * Returns a string containing an updated user agent string.
	 * May be null.
	 * 
	 * @return Updated user agent
	 */
	public abstract String getUserAgent(String defaultAgent);

	/**
	 * Returns a map of string key value pairs that will be inserted as 
	 * headers into the outgoing URL request. May be null.
	 *
	 * @return Extra HTTP headers
	 */
	public abstract Map<String, String> getExtraHeaders();
		
	/**
	 * Returns an HTTP proxy information object.
	 * 
	 * @return Proxy information object
	 */
	public abstract ProxyInfo getHttpProxy(String url, String method, Map<String, String> headers);
	
	/**
	 * This function returns a page load identifier as a string.
	 * 
	 * @return Current page load identifier
	 */
	public abstract String getPageLoadId();
	
	/**
	 * This function returns a unique ID as a String used to identify the current resource load.
	 * 
	 * @return Unique resource load identifier
	 */
	public abstract String getRequestId();
}
