package com.amazon.coral.util.http;

/**
 * A BatchHttpRequestMessage represents a list of HTTP request messages.
 */
public interface BatchHttpRequestMessage extends BatchHttpMessage<HttpRequestMessage>, 
    HttpRequestMessage { }
