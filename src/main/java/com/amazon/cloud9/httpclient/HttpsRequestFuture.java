/*
 * Forwards received buffers and connection closure to an HTTPS listener, keeping its own typed
 * reference because the base class holds the listener only as a RequestListener.
 */
package com.amazon.cloud9.httpclient;

import java.util.concurrent.Executor;

import org.jboss.netty.buffer.ChannelBuffer;

public class HttpsRequestFuture extends RequestFuture {
    private final HttpsRequestListener listener;

    protected HttpsRequestFuture(HttpsRequestListener listener, Executor executor) {
        super(listener, executor);
        this.listener = listener;
    }

    void onMessageReceived(final ChannelBuffer buffer) {
        listener.onMessageReceived(buffer);
    }

    void onConnectionClosed() {
        listener.onConnectionClosed();
    }
}
