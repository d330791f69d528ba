package com.amazon.coral.util.http;

/**
 * A BatchHttpMessage can represent a list of HTTP request or reply messages.
 * 
 * @param <T>
 * an HTTP request or reply message.
 */
public interface BatchHttpMessage<T extends HttpMessage> {
    
    /**
     * Returns a homogeneous sequence of HTTP messages.
     * 
     * @return an iterable sequence.
     */
    public Iterable<T> getHttpMessages();
}
