/*
 * Interface for handling cached proxy responses on a channel. It holds an HTTP request, an HTTP
 * response and a separate response object through setters and getters, and it can answer through a
 * channel context and future.
 */
package com.amazon.cloud9.proxy.server;

import java.util.concurrent.Future;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

public interface ProxyCacheManager {
    boolean returnCacheHit(ChannelHandlerContext ctx, ChannelFuture future);
    boolean returnCacheNotModified(ChannelHandlerContext ctx, ChannelFuture future);

    void setHttpRequest(HttpRequest request);

    void setHttpResponse(HttpResponse response);

    HttpRequest getHttpRequest();

    HttpResponse getHttpResponse();

    /**
     * Returns a Future, so any caller that needs the String result must wait on it.
     */
    Future<String> cache(ChannelBuffer content);

    Object getResponse();

    void setResponse(Object response);

    /**
     * Called when the connection closes: drops a chunked response's cache file whose last chunk
     * never came.
     */
    void cleanupCache();
}
