/*
 * Builds an HTTPS client on top of AbstractClient. The Builder constructs it. Each new channel
 * gets a pipeline that starts with a debug-level LoggingHandler, followed by the handler that an
 * HttpsConnection attaches. Each request is wrapped in an HttpsRequestFuture.
 */
package com.amazon.cloud9.httpclient;

import java.util.concurrent.Executor;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.logging.LoggingHandler;
import org.jboss.netty.logging.InternalLogLevel;

/**
 * Implementation of an HTTPS client.
 */
public final class HttpsClient extends AbstractClient<HttpsRequestFuture, HttpsRequestListener, HttpsConnection> {
    
    private HttpsClient(Builder builder) {
        super(builder);
    }

        @Override
        protected ChannelPipelineFactory getPipelineFactory(final Connection.ConnectionListener<HttpsConnection> listener) {
            return new ChannelPipelineFactory() {
                @Override
                public ChannelPipeline getPipeline() throws Exception {
                    ChannelPipeline out = Channels.pipeline(new LoggingHandler("HTTPS_ORIGIN", InternalLogLevel.DEBUG, false));
                    // The HttpsConnection constructor adds its own "connection" handler to out, so
                    // the object needs no reference here. The pipeline keeps it reachable, and it
                    // uses the client's timer, executor and idle timeout.
                    new HttpsConnection(out, listener, timer, executor, idleTimeoutMillis);
                    return out;
                }
            };
        }
        
        @Override
        protected HttpsRequestFuture newRequestFuture(HttpsRequestListener listener, Executor executor) {
            return new HttpsRequestFuture(listener, executor);
        }

    /**
     * Builder for the client.
     */
    public static class Builder extends AbstractClient.Builder<HttpsClient, Builder> {
        @Override
        public HttpsClient build() {
            return new HttpsClient(this);
        }
    }

}
