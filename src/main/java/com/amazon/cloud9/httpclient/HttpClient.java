/*
 * Extends the generic client so HTTP requests can optionally go through a fixed proxy. Without a
 * proxy, execution and connection fall through to the base client. With one, execute wraps host
 * and port in an UnresolvedSocketAddress, connect ignores that target and dials the proxy, and the
 * pipeline gains a handler that rewrites relative request URIs into absolute ones from the Host
 * header. Each new pipeline carries a compressor, the HTTP codec, a debug logger and an
 * HttpConnection bound to the caller's connection listener.
 */
package com.amazon.cloud9.httpclient;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.Executor;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.codec.http.HttpClientCodec;
import org.jboss.netty.handler.codec.http.HttpContentCompressor;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.logging.LoggingHandler;
import org.jboss.netty.logging.InternalLogLevel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An HTTP Client, optionally sending all requests through a proxy.
 */
public class HttpClient extends AbstractClient<HttpRequestFuture, HttpRequestListener,
        HttpConnection> {
    private static final Logger log = LoggerFactory.getLogger(HttpClient.class);

    /**
     * Null means direct connections; the choice is fixed at construction.
     */
    private final SocketAddress proxyAddress;

    public static class Builder extends AbstractClient.Builder<HttpClient, Builder> {
        private SocketAddress proxyAddress = null;

        public Builder setProxyAddress(SocketAddress proxyAddress) {
            this.proxyAddress = proxyAddress;
            return this;
        }

        @Override
        public HttpClient build() {
            return new HttpClient(this);
        }
    }

    protected HttpClient(Builder builder) {
        super(builder);
        proxyAddress = builder.proxyAddress;
    }

    @Override
    public HttpRequestFuture execute(
            String address,
            int port,
            HttpRequestListener requestListener) {
        HttpRequestFuture requestFuture;
        if (proxyAddress != null) {
            // Go through the normal application-level request sequencing code so that this request
            // is queued just like any other.
            requestFuture = newRequestFuture(requestListener, executor);
            execute(new UnresolvedSocketAddress(address, port), requestFuture);
        } else {
            requestFuture = super.execute(address, port, requestListener);
        }
        return requestFuture;
    }

    @Override
    protected ChannelFuture connect(ClientBootstrap bootstrap, SocketAddress address) {
        ChannelFuture future;
        if (proxyAddress != null) {
            // With a proxy, execute only ever passes an UnresolvedSocketAddress, and this branch
            // never connects to it.
            assert address instanceof UnresolvedSocketAddress;
            future = bootstrap.connect(proxyAddress);
        } else {
            assert address instanceof InetSocketAddress;
            future = super.connect(bootstrap, address);
        }
        return future;
    }

    @Override
    protected ChannelPipelineFactory getPipelineFactory(
            final Connection.ConnectionListener<HttpConnection> connectionListener) {
        return new ChannelPipelineFactory() {
            @Override
            public ChannelPipeline getPipeline() throws Exception {
                ChannelPipeline out = Channels.pipeline();
                out.addLast("compressor", new HttpContentCompressor());
                // Limits in bytes for the initial response line, the header block and each chunk,
                // in HttpClientCodec's argument order.
                out.addLast("codec", new HttpClientCodec(4096, 8192, 8192));
                out.addLast("logger", new LoggingHandler("HTTP_ORIGIN", InternalLogLevel.DEBUG, false));
                // Added last so it sees outgoing requests before the codec encodes them, because
                // downstream events travel from the pipeline's tail toward its head.
                if (proxyAddress != null) {
                    out.addLast("makeUriAbsolute", new MakeUriAbsoluteHandler());
                }
                // The HttpConnection is handed the finished pipeline along with the timer,
                // executor and idle timeout from the base client.
                new HttpConnection(out, connectionListener, timer, executor, idleTimeoutMillis);
                return out;
            }
        };
    }

    @Override
    protected HttpRequestFuture newRequestFuture(HttpRequestListener requestListener,
            Executor executor) {
        return new HttpRequestFuture(requestListener, executor);
    }

    private static class MakeUriAbsoluteHandler implements ChannelDownstreamHandler {
        @Override
        public void handleDownstream(ChannelHandlerContext ctx, ChannelEvent evt) throws Exception {
            if (evt instanceof MessageEvent) {
                MessageEvent messageEvent = (MessageEvent) evt;
                Object message = messageEvent.getMessage();
                if (message instanceof HttpRequest) {
                    handleRequest((HttpRequest) message);
                }
            }
            // Every event is forwarded, whether or not it was rewritten.
            ctx.sendDownstream(evt);
        }

        private static void handleRequest(HttpRequest request) {
            String relativeUri = request.getUri();
            if (relativeUri.startsWith("/")) {
                String host = request.getHeader("Host");
                if (host == null) {
                    // Without a Host header the request is still sent, with its relative URI.
                    log.warn("Missing Host header, unable to make URI absolute: " + relativeUri);
                } else {
                    request.setUri("http://" + host + relativeUri);
                }
            }
        }
    }

    /**
     * Carries the target host name and port without a DNS lookup, with value equality on both
     * fields.
     */
    private static class UnresolvedSocketAddress extends SocketAddress {
        private final String host;
        private final int port;

        public UnresolvedSocketAddress(String host, int port) {
            // A non-null host lets equals compare host names directly.
            if (host == null) { throw new IllegalArgumentException("host cannot be null"); }
            this.host = host;
            this.port = port;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((host == null) ? 0 : host.hashCode());
            // For host h and port p the result is (31 + h.hashCode()) * 31 + p.
            result = prime * result + port;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            boolean out = true;
            if (this == obj) {
              out = true;
            } else if (obj == null) {
                out = false;
            } else if (getClass() != obj.getClass()) {
                out = false;
            } else {
                UnresolvedSocketAddress other = (UnresolvedSocketAddress) obj;
                if (!host.equals(other.host)) {
                    out = false;
                } else if (port != other.port) {
                    out = false;
                }
            }
            return out;
        }
    }
}
