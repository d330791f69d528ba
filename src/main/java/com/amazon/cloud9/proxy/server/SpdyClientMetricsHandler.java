/*
 * Times both directions of one stream channel for a request. Outgoing requests and chunks are
 * stamped when the write starts and again when its future completes. Incoming responses and chunks
 * are passed to ClientMetricsRecorder together with the frame receipt time from the
 * RequestContext. Each incoming message also gets its own child metrics, which measure the time
 * from frame receipt until the later handlers return. Closing the channel ends the recorder.
 */
package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.metrics.ClientMetricsRecorder;
import com.amazon.cloud9.metrics.HttpMessageMetricsUtils;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.RequestContext;
import com.amazon.coral.metrics.Metrics;

import javax.measure.unit.Unit;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * Records useful Spdy metrics on the client side
 */
public class SpdyClientMetricsHandler extends SimpleChannelHandler {
    private final RequestContext context;
    private final ClientMetricsRecorder clientMetricsRecorder;

    public SpdyClientMetricsHandler(RequestContext context) {
        this.context = context;
        // The recorder's start time is the moment this handler is built.
        this.clientMetricsRecorder = new ClientMetricsRecorder(context.getMetrics(), System.nanoTime());
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        // A separate child metrics object for each message. The finally block closes it even if a
        // later handler throws.
        Metrics metrics = context.getMetrics().newMetrics();
        try {
            Object message = e.getMessage();
            // Read once and reused for ClientUpstreamTime. The chunk branch reads it again from
            // the context.
            long spdyFrameReceiptTime = context.getSpdyFrameReceiptTimeNanos();

            if (message instanceof HttpResponse) {
                final HttpResponse response = (HttpResponse) message;

                metrics.addCount(MetricsConstants.CountKey.SpdyResponse.name(), 1, Unit.ONE);
                clientMetricsRecorder.handleResponseReceived(response, spdyFrameReceiptTime);
                HttpMessageMetricsUtils.recordResponseMetrics(metrics, response);
            } else if (message instanceof HttpChunk) {
                final HttpChunk responseChunk = (HttpChunk) message;
                clientMetricsRecorder.handleResponseChunkReceived(responseChunk, context.getSpdyFrameReceiptTimeNanos());
            }

            // Later handlers run inside this call, so the time recorded after it covers their
            // work. For example, a receipt time of 1,000,000 ns and a return at 3,500,000 ns give
            // 2.5 ms. If they throw, no time is added.
            super.messageReceived(ctx, e);
            metrics.addTime(MetricsConstants.DurationKey.ClientUpstreamTime.name(), System.nanoTime()
                    - spdyFrameReceiptTime, MetricsConstants.NANOSECONDS);
        } finally {
            metrics.close();
        }
    }

    @Override
    public void writeRequested(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        Object message = e.getMessage();
        if (message instanceof HttpRequest) {
            final HttpRequest finalMessage = (HttpRequest) message;
            // The start is stamped before the write is passed down. The completion listener fires
            // on success, failure or cancellation alike, because it does not check the outcome.
            clientMetricsRecorder.handleWriteInitiated(System.nanoTime());
            e.getFuture().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    // record the time at which we finish writing this messsage
                    long finishedTimeNanos = System.nanoTime();
                    clientMetricsRecorder.handleRequestWritten(finalMessage, finishedTimeNanos);
                }
            });
        } else if (message instanceof HttpChunk) {
            final HttpChunk finalMessage = (HttpChunk) message;
            clientMetricsRecorder.handleWriteInitiated(System.nanoTime());
            e.getFuture().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    clientMetricsRecorder.handleRequestChunkWritten(finalMessage, System.nanoTime());
                }
            });
        }

        // Every write is forwarded, whatever its message type.
        super.writeRequested(ctx, e);
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        // Tells the recorder the exchange has ended before the close event continues upstream.
        clientMetricsRecorder.handleClientEnd();
        super.channelClosed(ctx, e);
    }
}
