/*
 * Records request and response metrics on a Netty proxy channel, using the RequestContext attached
 * to that channel. On arrival of a request it sets the operation to ProxyRequest, records the
 * request read wait and request details, and strips the dispatch-time header. It also counts every
 * inbound message. Each outbound response or chunk gets its own child metrics with its content
 * length and write duration, closed when the write completes.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.metrics.MetricsConstants.CountKey;
import com.amazon.cloud9.metrics.MetricsConstants.DurationKey;
import com.amazon.cloud9.metrics.MetricsConstants.Operation;
import com.amazon.coral.metrics.Metrics;

import java.util.concurrent.TimeUnit;

import javax.measure.unit.Unit;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

public class ServerMetricsHandler extends SimpleChannelHandler {
    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        RequestContext requestContext = ChannelContextUtils.getContext(ctx.getChannel(), RequestContext.class);
        Metrics metrics = requestContext.getMetrics();

        Object message = e.getMessage();
        if (message instanceof HttpRequest) {
            // Captured once so the read wait and dispatch-time handling share one receipt instant;
            // the millisecond value is converted from nanoTime, not wall-clock time.
            long messageReceiptTimeNanos = System.nanoTime();
            long messageReceiptTimeMillis = TimeUnit.NANOSECONDS.toMillis(messageReceiptTimeNanos);
            requestContext.setOperation(Operation.ProxyRequest);

            HttpRequest request = (HttpRequest) message;
            
            // A chunked request's body is still arriving here, so its read wait is recorded at the
            // last chunk instead.
            if (!request.isChunked()) {
                metrics.addTime(DurationKey.ReadRequestWaitTime.name(),
                        messageReceiptTimeNanos - requestContext.getStartTimeNanos(), MetricsConstants.NANOSECONDS);
            }

            HttpMessageMetricsUtils.recordRequestMetrics(metrics, request);

            String browserTimeString = request.getHeader("X-Silk-BrowserDispatchTime");
            if (browserTimeString != null) {
                handleDispatchTime(requestContext, metrics, request, browserTimeString, messageReceiptTimeNanos, messageReceiptTimeMillis);
            }
        } else if (message instanceof HttpChunk && ((HttpChunk)message).isLast()) {
            // Only the final chunk ends the read; earlier chunks just add to the message count
            // below.
            metrics.addTime(DurationKey.ReadRequestWaitTime.name(),
                    System.nanoTime() - requestContext.getStartTimeNanos(), MetricsConstants.NANOSECONDS);
        }
        
        // Adds one for every inbound message of any type, e.g. a chunked request head plus three
        // chunks adds 4.
        metrics.addCount(CountKey.RequestChunkCount.name(), 1.0, Unit.ONE);

        super.messageReceived(ctx, e);
    }

    /**
     * Runs before super.messageReceived, so handlers further up never see the header. Being
     * protected, this method can be overridden by a subclass to use the header value and receipt
     * times.
     */
    protected void handleDispatchTime(RequestContext requestContext, Metrics metrics, HttpRequest request,
            String browserTimeString, long messageReceiptTimeNanos, long messageReceiptTimeMillis) {
        // Only strips the dispatch-time header.
        request.removeHeader("X-Silk-BrowserDispatchTime");
    }

    @Override
    public void writeRequested(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        // Collect metrics for full responses or chunks.
        Object message = e.getMessage();
        final RequestContext requestContext = ChannelContextUtils.getContext(ctx.getChannel(), RequestContext.class);
        // Taken before the write is passed down, so the recorded duration covers queueing as well
        // as writing, up to the moment the future completes.
        final long writeStartTime = System.nanoTime();
        if (message instanceof HttpResponse) {
            // A child metrics object per message keeps each write's length and time separate. The
            // listener closes it, so nothing else should close it.
            final Metrics metrics = requestContext.getMetrics().newMetrics();

            int length = ((HttpResponse) message).getContent().readableBytes();
            metrics.addCount(CountKey.ContentLength.name(), length, Unit.ONE);

            // The listener fires when the write completes, success or failure, because the
            // future's outcome is not checked.
            e.getFuture().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    long writeFinishTime = System.nanoTime();
                    metrics.addTime(DurationKey.WriteResponseWaitTime.name(), writeFinishTime - writeStartTime, MetricsConstants.NANOSECONDS);
                    metrics.close();
                }
            });
        } else if (message instanceof HttpChunk) {
            final Metrics metrics = requestContext.getMetrics().newMetrics();
            int length = ((HttpChunk) message).getContent().readableBytes();
            metrics.addCount(CountKey.ContentLength.name(), length, Unit.ONE);

            e.getFuture().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    long writeFinishTime = System.nanoTime();
                    metrics.addTime(DurationKey.WriteResponseWaitTime.name(), writeFinishTime - writeStartTime, MetricsConstants.NANOSECONDS);
                    metrics.close();
                }
            });
        }

        super.writeRequested(ctx, e);
    }
}
