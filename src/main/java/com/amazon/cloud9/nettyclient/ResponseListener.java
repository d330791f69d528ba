package com.amazon.cloud9.nettyclient;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * A ResponseListener is used to provide a client with the response data
 * associated with a request. This interface provides hooks to be notified
 * when various events occur during the execution of a request.
 */
public interface ResponseListener {

    /**
     * Called when the channel used for the request is ready.
     *
     * @param channel the client channel used to initiate the request
     */
    public void onChannelReady(Channel channel);

    /**
     * Called when the response headers have been received.
     *
     * Processing on this callback needs to return very quickly:
     * this callback is executed on the I/O thread that this request is bound to.
     *
     * Exceptions thrown by this callback are logged.
     *
     * @param response the decoded headers received from the server
     * @param isComplete specifies whether the response is complete
     */
    public void onHeader(HttpResponse response, boolean isComplete);

    /**
     * Called as new chunks are received from the server.
     *
     * Processing on this callback needs to return very quickly:
     * this callback is executed on the I/O thread that this request is bound to,
     * meaning it should complete its work and return as quickly as possible,
     * without blocking for long periods of time.
     *
     * Exceptions thrown by this callback are logged.
     *
     * @param data HttpChunk received from the server
     * @param isComplete specifies whether this is the last chunk or not
     */
    public void onData(HttpChunk data, boolean isComplete);

    /**
     * Called when the request fails.
     *
     * If the "e" parameter is of type CancelledException, the request was
     * cancelled; a DisconnectedException means the connection was closed while
     * the request was in flight.
     *
     * @param e exception encountered during the request.
     */
    public void onFailure(Throwable e);

}
