/*
 * Netty handler on both directions of a connection that turns HTTP traffic into metrics tasks for
 * one RoundTripMetrics. Upstream it tags each request with a request id, records request and
 * request-chunk markers, and on the first request hooks the channel's close future so that closing
 * the channel records a final marker and closes the metrics. Downstream it records response and
 * response-chunk markers only when their write future completes, so those timestamps mark the end
 * of the write. RecordMetricsEvents from either direction are handed to the metrics and go no
 * further.
 */
package com.amazon.cloud9.metrics;

import static com.amazon.cloud9.metrics.MetricsConstants.MarkerKey.RequestChannelClosed;
import static com.amazon.cloud9.metrics.MetricsConstants.MarkerKey.RequestChunkReceived;
import static com.amazon.cloud9.metrics.MetricsConstants.MarkerKey.RequestReceived;
import static com.amazon.cloud9.metrics.MetricsConstants.MarkerKey.ResponseChunkForwarded;
import static com.amazon.cloud9.metrics.MetricsConstants.MarkerKey.Responseforwarded;

import java.util.UUID;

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
 * A Netty pipeline handler, both upstream and downstream, that records round trip metrics for
 * requests, responses and their chunks.
 *
 */
public class RoundTripMetricsHandler implements ChannelDownstreamHandler, ChannelUpstreamHandler {

    /**
     * Delay passed to RoundTripMetrics.close once the channel has closed.
     */
    private static final int CLOSE_DELAY = 1000;
    /**
     * Header carrying the request id; a value already on the request is kept, otherwise one is
     * generated.
     */
    public static final String REQUEST_ID_HEADER_NAME = "X-Silk-RequestId";

    /**
     * One instance for everything passing through this handler, so every request and response it
     * sees records into the same metrics.
     */
    private RoundTripMetrics roundTripMetrics;

    // Not thread safe
    private int requestChunkRecvCount;
    /**
     * Both counters start at 0 and are pre-incremented, so the first chunk is numbered 1, the
     * number RecordChunkMetricsTask checks; nothing resets them between requests on the same
     * connection.
     */
    private int responseChunkFwdCount;
    /**
     * Set by the first request so the close listener is registered only once.
     */
    private boolean closeListenerAdded;

    public RoundTripMetricsHandler(final RoundTripMetrics roundTripMetrics) {
        this.roundTripMetrics = roundTripMetrics;

        requestChunkRecvCount = 0;
        responseChunkFwdCount = 0;
    }

    @Override
    public void handleUpstream(final ChannelHandlerContext ctx, final ChannelEvent e) throws Exception {
        if (e instanceof MessageEvent) {
            final Object message = ((MessageEvent) e).getMessage();
            if (message instanceof HttpRequest) {
                final HttpRequest request = (HttpRequest) message;

                // Runs before the request marker and before the request moves upstream, so later
                // handlers see the id header.
                this.generateRequestId(request);

                // The marker's timestamp is taken now, as the request arrives.
                this.roundTripMetrics.handleTask(new RecordRequestMetricsTask(RequestReceived, request));

                // One listener is added per connection, so the metrics are closed once even when
                // the connection carries several requests.
                if (!this.closeListenerAdded) {
                    this.closeListenerAdded = true;
                    // Fires when the channel closes, whether or not a response was sent, recording
                    // RequestChannelClosed and then closing the metrics with CLOSE_DELAY.
                    ctx.getChannel().getCloseFuture().addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(final ChannelFuture future) throws Exception {
                            RoundTripMetricsHandler.this.roundTripMetrics.handleTask(new RecordMarkerTask(RequestChannelClosed.name()));
                            RoundTripMetricsHandler.this.roundTripMetrics.close(CLOSE_DELAY);
                        }
                    });
                }
            } else if (message instanceof HttpChunk) {
                // E.g. the third request chunk is recorded as RequestChunkReceived3, or as
                // RequestChunkReceivedLast if it ends the body.
                this.roundTripMetrics.handleTask(new RecordChunkMetricsTask(RequestChunkReceived, (HttpChunk) message,
                        ++this.requestChunkRecvCount));
            }
        } else if (e instanceof RecordMetricsEvent) {
            // Consumed here: the return skips sendUpstream, so the event never reaches the next
            // handler.
            this.roundTripMetrics.handleEvent((RecordMetricsEvent) e);
            return;
        }
        ctx.sendUpstream(e);
    }

    @Override
    public void handleDownstream(final ChannelHandlerContext ctx, final ChannelEvent e) throws Exception {
        if (e instanceof MessageEvent) {
            final MessageEvent messageEvent = (MessageEvent) e;

            final Object message = messageEvent.getMessage();

            if (message instanceof HttpResponse) {
                // The listener runs when the write completes, so the Responseforwarded timestamp
                // is taken at completion rather than when the handler first saw the response.
                messageEvent.getFuture().addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(final ChannelFuture future) throws Exception {
                        RoundTripMetricsHandler.this.roundTripMetrics.handleTask(new RecordResponseMetricsTask(Responseforwarded,
                                (HttpResponse) message));
                    }
                });
            } else if (message instanceof HttpChunk) {
                messageEvent.getFuture().addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(final ChannelFuture future) throws Exception {
                        final HttpChunk chunk = (HttpChunk) message;
                        // The counter is incremented inside the listener, so chunk numbers follow
                        // the order in which writes complete.
                        RoundTripMetricsHandler.this.roundTripMetrics.handleTask(new RecordChunkMetricsTask(ResponseChunkForwarded,
                                chunk, ++RoundTripMetricsHandler.this.responseChunkFwdCount));
                    }
                });
            }
        } else if (e instanceof RecordMetricsEvent) {
            // Consumed here as well: the return skips sendDownstream.
            this.roundTripMetrics.handleEvent((RecordMetricsEvent) e);
            return;
        }
        // Every other event, and the messages above with their listeners attached, continues down
        // the pipeline.
        ctx.sendDownstream(e);
    }

    private final void generateRequestId(final HttpRequest request) {
        String requestId = request.getHeader(REQUEST_ID_HEADER_NAME);
        // Only a missing header triggers a random UUID, which is also added to the request so it
        // travels with it.
        if (requestId == null) {
            requestId = UUID.randomUUID().toString();
            request.addHeader(REQUEST_ID_HEADER_NAME, requestId);
        }

        // Recorded on both paths, so every request gets a RequestId property.
        this.roundTripMetrics.handleTask(new RecordPropertyTask(MetricsConstants.PropertyKey.RequestId.name(),
                requestId));
    }

}
