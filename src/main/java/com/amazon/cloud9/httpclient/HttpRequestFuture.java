package com.amazon.cloud9.httpclient;

import java.util.concurrent.Executor;

import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * Holds the state for a client HTTP request.
 */
public class HttpRequestFuture extends RequestFuture {
  /**
   * Receives notifications from this object about the state of the request.
   */
    private final HttpRequestListener listener;

    /**
     * The same listener goes to the superclass and is kept here with its HTTP type, so the
     * response callbacks need no cast.
     */
    protected HttpRequestFuture(final HttpRequestListener listener, Executor executor) {
        super(listener, executor);
        this.listener = listener;
    }

    /**
     * Called when the response is received.
     */
    void onResponseReceived(HttpResponse response) {
        // Called directly on the caller's thread, not through the executor.
        listener.onResponseReceived(response);
    }

    /**
     * Called when a chunk of the response is received.
     */
    void onChunkReceived(HttpChunk chunk) {
        listener.onChunkReceived(chunk);
    }

}
