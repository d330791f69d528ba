package com.amazon.cloud9.httpclient;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * A listener for the lifecycle of an HTTP request.
 */
public interface HttpRequestListener extends RequestListener {

    /**
     * Called when the response for the request is received.
     */
    public void onResponseReceived(HttpResponse response);

    /**
     * Called for each chunk of the response that is received.
     */
    public void onChunkReceived(HttpChunk chunk);

    /**
     * Called if the request fails.
     */
    public void onException(Throwable exception);

    /**
     * Called with the channel over which the request is to be sent
     * to the remote server.
     */
    public void onChannelAvailable(Channel channel);
}
