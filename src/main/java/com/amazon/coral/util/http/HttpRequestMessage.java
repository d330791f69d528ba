package com.amazon.coral.util.http;

/**
 * Represents a request to an HTTP server.
 * 
 * A request is comprised of a method, URI, version, headers and payload.
 */
public interface HttpRequestMessage extends HttpMessage {

    /**
     * Returns a method. The method is typically "GET", "POST", etc.
     * 
     * @return the method. This method never returns null.
     */
    CharSequence getMethod();

    /**
     * Returns the URI in the request. For unproxied requests, the URI is typically of the
     * form <i>[schema: &#47;&#47;][host[ : port]][absolute path]</i>
     * For instance, <i>/service/Calculator</i> or <i>http://host:1080/service/Calculator</i>
     *
     * @return the URI. This method never returns null.
     */
    CharSequence getURI();
    
    /**
     * Returns the raw bytes of the payload (message body).
     * 
     * @return the message body. This method never returns a null value. If there is no message
     * body, then this method returns an empty array.
     */
    byte[] getPayload();
}
