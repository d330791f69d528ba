/*
 * Answers a browser's request for a resource that may already be loading in the shared
 * PrefetchResourceCache, keyed by the request URI. A cache miss, or a request carrying cookies or
 * authorization or not using GET, closes the connection at once. Otherwise a listener on the
 * cached future, run on the executor, writes one HTTP response built from the PrefetchedResource
 * and then closes the channel. Failure or cancellation drops the cache entry and closes. On every
 * channel close the pending future is cancelled and the request metrics are finished.
 */
package com.amazon.cloud9.proxy.server.prefetch;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.coral.metrics.Metrics;

import java.util.concurrent.Executor;

import javax.measure.unit.Unit;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles responding to incoming prefetch requests from the browser. If the browser requests a
 * resource that is currently being prefetched, we wait for the future and construct a response if
 * successful. Else the connection is immediately closed.
 * 
 */
public class PrefetchResourceHandler extends SimpleChannelHandler {
    private static final Logger log = LoggerFactory.getLogger(PrefetchResourceHandler.class);

    /**
     * Set in messageReceived on the I/O thread and read in channelClosed, so volatile makes the
     * latest future visible there; it stays null if no HTTP request arrived.
     */
    private volatile AsyncFuture<PrefetchedResource> resourceFuture;

    private final PrefetchResourceCache prefetchResourceCache;
    private final Metrics metrics;
    private final Executor executor;
    /**
     * The factory creates one handler per pipeline, so this marks connection setup; channelClosed
     * reports the time from here to close.
     */
    private final long prefetchRequestTimeNanos;

    /**
     * Create a PrefetchResourceHandler
     * 
     * @param prefetchResourceCache the current prefetch request cache
     * @param metrics Metrics for the current prefetch request
     * @param executor Executor for asynchronously executing tasks
     */
    public PrefetchResourceHandler(final PrefetchResourceCache prefetchResourceCache,
            final Metrics metrics, final Executor executor) {
        this.prefetchResourceCache = prefetchResourceCache;
        this.metrics = metrics;
        this.executor = executor;
        this.prefetchRequestTimeNanos = System.nanoTime();
    }

    /**
     * Closing the channel also runs channelClosed, which cancels the pending future and finishes
     * the metrics.
     */
    @Override
    public void exceptionCaught(final ChannelHandlerContext ctx, final ExceptionEvent e)
            throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Exception in prefetch proxy pipeline", e.getCause());
        }
        metrics.addCount("PrefetchProxyInternalError", 1, Unit.ONE);
        e.getChannel().close();
    }

    @Override
    public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e)
            throws Exception {
        // Anything that is not a decoded HttpRequest goes to the next handler unchanged.
        if (!(e.getMessage() instanceof HttpRequest)) {
            super.messageReceived(ctx, e);
            return;
        }
        final HttpRequest request = (HttpRequest) e.getMessage();
        final String url = request.getUri();
        resourceFuture = prefetchResourceCache.get(url);
        if (resourceFuture == null) {
            metrics.addCount("UnexpectedCacheMiss", 1, Unit.ONE);
            e.getChannel().close();
        } else if (request.containsHeader("Cookie")
                || request.containsHeader("Authorization")
                || request.getMethod() != HttpMethod.GET) {
            // Only plain GET requests without cookies or authorization are served from the cache.
            metrics.addCount("UnsupportedRequest", 1, Unit.ONE);
            // Two-argument remove drops the entry only while it still maps to this same future, so
            // a newer future stored under the URL survives.
            prefetchResourceCache.remove(url, resourceFuture);
            e.getChannel().close();
        } else {
            if (log.isDebugEnabled()) {
                log.debug("Requesting a previously prefetched future " + url);
            }

            // Final local copy for the listener, because the field can be replaced by a later
            // request on the connection; the listener must remove exactly the future it waited on.
            final AsyncFuture<PrefetchedResource> future = resourceFuture;
            resourceFuture.addListener(new AsyncFuture.ExecutingListener<PrefetchedResource>(executor,
                    new AsyncFuture.Listener<PrefetchedResource>() {
                        @Override
                        public void onSuccess(final PrefetchedResource resource) {
                            // HTTP/1.1 is chosen only when the stored header text begins with
                            // "HTTP/1.1"; any other prefix gives HTTP/1.0. A missing status
                            // becomes 400.
                            final HttpResponse response = new DefaultHttpResponse(
                                    resource.responseHeaders.startsWith("HTTP/1.1") ? HttpVersion.HTTP_1_1
                                            : HttpVersion.HTTP_1_0,
                                    resource.status == null ? HttpResponseStatus.BAD_REQUEST
                                            : resource.status);

                            // Header fields are separated by NUL characters
                            final String[] headerSplit = resource.responseHeaders.split("\\x00");
                            for (final String headerString : headerSplit) {
                                final String[] header = headerString.split(":", 2);
                                if (header.length == 2) {
                                    final String headerName = header[0].trim();
                                    final String headerValue = header[1].trim();
                                    // These four describe the encoding and framing of the stored
                                    // body. Length is set below from the actual byte array and the
                                    // pipeline's HttpContentCompressor may add its own encoding,
                                    // so copied values could contradict what is sent.
                                    if (!"Content-Encoding"
                                            .equalsIgnoreCase(headerName)
                                            && !"Content-Length"
                                                    .equalsIgnoreCase(headerName)
                                            && !"Content-MD5"
                                                    .equalsIgnoreCase(headerName)
                                            && !"Transfer-Encoding"
                                                    .equalsIgnoreCase(headerName)) {
                                        response.addHeader(headerName, headerValue);
                                    }
                                } else if (log.isDebugEnabled()) {
                                    log.debug("Malformed header field " + headerString);
                                }
                            }

                            // Uses the exact body size, e.g. a 512-byte array gives Content-Length
                            // 512.
                            response.addHeader("Content-Length",
                                    resource.responseBody.length);
                            response.setContent(ChannelBuffers.wrappedBuffer(resource.responseBody));

                            final ChannelFuture writeFuture = e.getChannel().write(response);

                            metrics.addCount("Success", 1, Unit.ONE);
                            // One response per connection: the channel closes only after the write
                            // finishes, so the response is not cut off.
                            writeFuture.addListener(ChannelFutureListener.CLOSE);
                        }

                        @Override
                        public void onFailure(final Throwable exception) {
                            metrics.addCount("Failure", 1, Unit.ONE);
                            // Same conditional removal as above, so a failed future is not served
                            // to later requests while a replacement is kept.
                            PrefetchResourceHandler.this.prefetchResourceCache.remove(url,
                                    future);
                            e.getChannel().close();
                            if (log.isDebugEnabled()) {
                                log.debug("Future completed with failures", exception);
                            }
                        }

                        @Override
                        public void onCancellation() {
                            metrics.addCount("Cancellation", 1, Unit.ONE);
                            PrefetchResourceHandler.this.prefetchResourceCache.remove(url,
                                    future);
                            e.getChannel().close();
                            if (log.isDebugEnabled()) {
                                log.debug("Future cancelled for " + url);
                            }
                        }
                    }));
        }
    }

    @Override
    public void channelClosed(final ChannelHandlerContext ctx, final ChannelStateEvent e)
            throws Exception {
        super.channelClosed(ctx, e);
        // Cancelled on every close, also after a completed response; the field is null when no
        // future was found.
        if (resourceFuture != null) {
            resourceFuture.cancel();
        }
        // Records the elapsed nanoseconds and closes the metrics once for this connection.
        MetricsUtil.endUnitOfWork(metrics, System.nanoTime() - prefetchRequestTimeNanos);
        metrics.close();
    }
}
