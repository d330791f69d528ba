package com.amazon.cloud9.httpclient;

import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * Utility class with methods related to HTTP messages.
 */
public final class HttpMessages {

    private HttpMessages() {
        // not to be instantiated
    }

    /**
     * Determines whether an HTTP response is complete.
     */
    public static boolean isResponseComplete(Object message) {
        // A non-chunked response is complete with its head alone, a chunked one only at its last
        // chunk. Any other object, null included, gives false.
        boolean complete = false;
        if (message instanceof HttpResponse) {
            if (!((HttpResponse) message).isChunked()) {
                complete = true;
            }
        } else if (message instanceof HttpChunk) {
            complete = ((HttpChunk) message).isLast();
        }
        return complete;
    }

    /**
     * Determines whether an HTTP request is complete.
     */
    public static boolean isRequestComplete(Object message) {
        // Same rule as for responses. An HttpChunk counts the same way whether it belongs to a
        // request or a response.
        boolean complete = false;
        if (message instanceof HttpRequest) {
            if (!((HttpRequest) message).isChunked()) {
                complete = true;
            }
        } else if (message instanceof HttpChunk) {
            complete = ((HttpChunk) message).isLast();
        }
        return complete;
    }
}
