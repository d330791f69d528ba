package com.amazon.coral.util.http;

/**
 * A BatchHttpReplyMessage represents a list of HTTP reply messages.
 */
public interface BatchHttpReplyMessage extends BatchHttpMessage<HttpReplyMessage>, 
    HttpReplyMessage { }
