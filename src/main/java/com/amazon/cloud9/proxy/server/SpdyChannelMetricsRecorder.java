/*
 * Netty handler placed in both directions of a SPDY stream pipeline that fires a
 * RecordMetricsEvent on the channel for each HTTP message it sees, then always passes the event on
 * unchanged. Upstream, each response yields a response-received record plus a SpdyResponse count
 * of 1, and each response chunk is numbered. Downstream, each request and request chunk is
 * recorded once as it passes and again when its write future completes. The three counters belong
 * to the handler instance, so chunk numbering runs per handler, not globally.
 */
package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.RecordChunkMetricsTask;
import com.amazon.cloud9.metrics.RecordCountTask;
import com.amazon.cloud9.metrics.RecordMetricsEvent;
import com.amazon.cloud9.metrics.RecordMetricsTask;
import com.amazon.cloud9.metrics.RecordRequestMetricsTask;
import com.amazon.cloud9.metrics.RecordResponseReceivedMetricsTask;

import javax.measure.unit.Unit;

import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * A channel handler that can be installed in the SPDY stream. It records the
 * metrics for the request and the response.
 */
public class SpdyChannelMetricsRecorder implements ChannelDownstreamHandler,
        ChannelUpstreamHandler {

    /**
     * Counts request chunks as they pass downstream; pre-incremented at use, so the first chunk is
     * reported as 1.
     */
    private int requestChunkSeenCount;
    /**
     * Counts request chunks whose write has completed; it advances in the future listeners, so its
     * numbers follow completion order rather than the order chunks were seen.
     */
    private int requestChunkFwdCount;
    private int responseChunkCount;

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e)
            throws Exception {
        // Only MessageEvents carry HTTP messages; state changes and other events skip the metrics
        // and are just forwarded.
        if (e instanceof MessageEvent) {
            MessageEvent me = (MessageEvent) e;
            Object message = me.getMessage();
            if (message instanceof HttpResponse) {
                sendMetrics(ctx, new RecordResponseReceivedMetricsTask(
                        (HttpResponse) message));
                sendMetrics(ctx, new RecordCountTask(
                        MetricsConstants.CountKey.SpdyResponse.name(), 1.0, Unit.ONE));
            } else if (message instanceof HttpChunk) {
                // Pre-increment numbers response chunks from 1: the first chunk after the handler
                // was created is 1, the second 2.
                sendMetrics(ctx, new RecordChunkMetricsTask(
                        MetricsConstants.MarkerKey.ResponseChunkReceived,
                        (HttpChunk) message,
                        ++responseChunkCount));
            }
        }

        // Forwarded in every case, so recording metrics never holds back or changes traffic.
        ctx.sendUpstream(e);
    }

    /**
     * Sends metrics as a {@link RecordMetricsEvent} on the context's channel.
     */
    private void sendMetrics(ChannelHandlerContext ctx, RecordMetricsTask task) {
        new RecordMetricsEvent(ctx.getChannel(), task).send();
    }

    @Override
    public void handleDownstream(final ChannelHandlerContext ctx,
            ChannelEvent e) throws Exception {
        if (e instanceof MessageEvent) {
            MessageEvent me = (MessageEvent) e;
            // Final so the anonymous listener below can capture the same request object.
            final Object message = me.getMessage();
            if (message instanceof HttpRequest) {
                sendMetrics(ctx,
                        new RecordRequestMetricsTask(
                                MetricsConstants.MarkerKey.RequestInStream,
                                (HttpRequest)message));

                // Netty calls operationComplete when the write finishes, whether it succeeded or
                // failed, so RequestForwarded is recorded in both cases.
                me.getFuture().addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future)
                            throws Exception {
                        sendMetrics(ctx,
                                new RecordRequestMetricsTask(
                                        MetricsConstants.MarkerKey.RequestForwarded,
                                        (HttpRequest)message));
                    }
                });
            } else if (message instanceof HttpChunk) {
                sendMetrics(ctx, new RecordChunkMetricsTask(
                        MetricsConstants.MarkerKey.RequestChunkInStream,
                        (HttpChunk) message,
                        ++requestChunkSeenCount));
                // Same pattern for chunks: the second record is sent only once this chunk's write
                // future completes.
                me.getFuture().addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future)
                            throws Exception {
                        sendMetrics(ctx, new RecordChunkMetricsTask(
                                MetricsConstants.MarkerKey.RequestChunkForwarded,
                                (HttpChunk) message,
                                ++requestChunkFwdCount));
                    }
                });
            }
        }

        // The listeners are attached before the event is passed on, so each is registered before
        // its write can be carried out further down.
        ctx.sendDownstream(e);
    }
}
