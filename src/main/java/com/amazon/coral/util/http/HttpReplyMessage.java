package com.amazon.coral.util.http;

/**
 * Represents a reply to an HTTP request.
 *
 * A reply is comprised of a status code, reason, version and headers.
 */
public interface HttpReplyMessage extends HttpMessage {

    /**
     * Returns the reply code. The reply code is typically an integer between 100 and 505.
     *
     * @return the reply code.
     */
    int getCode();

    /**
     * Returns the reply reason. Typically, the reason is a phrase associated with the reply
     * code (e.g., "Not Found" for 404). However, the reason may not match the reply code.
     *
     * @return The reply reason. This method never returns null.
     */
    CharSequence getReason();
    
    /**
     * Returns the raw bytes of the payload (message body).
     * 
     * @return the message body. This method never returns a null value. If there is no message
     * body, then this method returns an empty array.
     */
    byte[] getPayload();
}
