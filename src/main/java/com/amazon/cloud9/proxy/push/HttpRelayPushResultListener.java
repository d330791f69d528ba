/*
 * Relays one pushed stream to the browser: each piece passed to onResult is decoded into HTTP
 * responses and chunks, timed into a separate metrics object and written downstream. When the
 * pushed stream closes, it closes the browser channel after the relayed data, or, if no piece had
 * arrived, switches the pipeline to plain HTTP and replays the saved request. The volatile flags
 * record which path was taken, so pieces after a failover are dropped and closes after it do
 * nothing.
 */
package com.amazon.cloud9.proxy.push;

import com.amazon.cloud9.metrics.ChannelContextUtils;
import com.amazon.cloud9.metrics.HttpMessageMetricsUtils;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.RequestContext;
import com.amazon.cloud9.proxy.resource.ResourceFuture;
import com.amazon.cloud9.proxy.server.PipelineReconfigurationEvent;
import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.transport.netty.PushedHttpResponseDecoder;

import javax.measure.unit.Unit;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This ResourceResultListener receives the callbacks of a pushed stream,
 * decodes the pushed frames into HTTP messages and writes them downstream.
 * If the push stream closes before any response piece arrived, the original
 * request is failed over to plain HTTP.
 * 
 */
public class HttpRelayPushResultListener implements ResourceFuture.ResourceResultListener {
    private static final Logger logger = LoggerFactory.getLogger(HttpRelayPushResultListener.class);

    /**
     * Browser-side context: decoded messages are written downstream from it and the saved request
     * is resent upstream from it.
     */
    private final ChannelHandlerContext downstreamContext;
    private final MessageEvent requestEvent;
    private volatile boolean responseInitiated;
    private volatile boolean failoverHandled;
    /**
     * One offered frame may make several messages available or none, which is why the poll loop
     * drains the decoder after each offer.
     */
    private final DecoderEmbedder<Object> decoder = new DecoderEmbedder<Object>(new PushedHttpResponseDecoder(
            SpdyConstants.SpdyVersion.THREE));
    private final RequestContext pushContext;
    private final long startTime;

    public HttpRelayPushResultListener(ChannelHandlerContext downstreamContext, MessageEvent requestEvent) {
        this.downstreamContext = downstreamContext;
        this.requestEvent = requestEvent;
        this.responseInitiated = false;
        this.failoverHandled = false;
        RequestContext browserContext = ChannelContextUtils.getContext(downstreamContext.getChannel(),
                RequestContext.class);
        // The push gets a RequestContext copied from the browser's, with its own metrics made from
        // the browser's, so push metrics are recorded and closed apart from the browser request's.
        pushContext = new RequestContext(browserContext);
        pushContext.setMetrics(browserContext.getMetrics().newMetrics());
        startTime = System.nanoTime();
    }

    private void decodeAndSendMessageDownstream(Object message) {
        if (logger.isDebugEnabled()) {
            logger.debug("Sending push response: " + message);
        }

        decoder.offer(message);
        while (true) {
            Object decodedMessage = decoder.poll();

            if (decodedMessage == null) {
                break;
            }

            if (decodedMessage instanceof HttpResponse) {
                HttpResponse response = (HttpResponse) decodedMessage;
                // A non-chunked response is complete on arrival, so its wait time is taken here; a
                // chunked one is timed at its last chunk instead.
                if (!response.isChunked()) {
                    pushContext.getMetrics().addTime(MetricsConstants.DurationKey.ReadResponseWaitTime.name(),
                            System.nanoTime() - startTime, MetricsConstants.NANOSECONDS);
                }
                HttpMessageMetricsUtils.recordResponseMetrics(pushContext.getMetrics(), response);
                pushContext.getMetrics().addCount(MetricsConstants.CountKey.ServerPushResponse.name(), 1.0,
                        Unit.ONE);
            } else if (decodedMessage instanceof HttpChunk) {
                HttpChunk chunk = (HttpChunk) decodedMessage;
                if (chunk.isLast()) {
                    pushContext.getMetrics().addTime(MetricsConstants.DurationKey.ReadResponseWaitTime.name(),
                            System.nanoTime() - startTime, MetricsConstants.NANOSECONDS);
                }
            }

            // Each message gets a fresh future with no listener, so a failed browser write is not
            // reported back here.
            Channels.write(downstreamContext, Channels.future(downstreamContext.getChannel()), decodedMessage);
        }
    }

    @Override
    public void onResult(Object result) {
        if (failoverHandled) {
            logger.warn("Should not have received a response piece after a failover!");
            return;
        } else {
            // Set before decoding, so even a piece that decodes to nothing yet rules out failover
            // at close.
            responseInitiated = true;
            decodeAndSendMessageDownstream(result);
        }
    }

    @Override
    public void onException(Throwable exception) {
        if (logger.isDebugEnabled()) {
            logger.debug("Logging and ignoring error since the subsequent onChannelClose will close the browser channel.",
                    exception);
        }
    }

    @Override
    public void onChannelClose() {
        // Couple possibilities:
        // 1) SPDY session died after HTTP response finished and before
        // client download finished
        // 2) SPDY session died after HTTP response received and before
        // browser response received
        // 3) SPDY session died before HTTP response received
        // Failover only in case #3; otherwise close the browser channel if it
        // is still open

        if (!failoverHandled) {
            // Nothing has reached the browser yet, so the request can still be served over HTTP.
            if (!responseInitiated) {
                failover();
            } else if (this.downstreamContext.getChannel().isOpen()) {
                // The CLOSE listener fires once this empty write completes, which is after the
                // messages already relayed have been written.
                final ChannelFuture future = Channels.future(this.downstreamContext.getChannel());
                future.addListener(ChannelFutureListener.CLOSE);
                Channels.write(this.downstreamContext, future, ChannelBuffers.EMPTY_BUFFER);
            }
            // Runs on both branches of a close without prior failover; once failover has run,
            // later closes skip the whole block.
            pushContext.getMetrics().close();
        }
    }

    private void failover() {
        this.failoverHandled = true;
        pushContext.getMetrics().addCount(MetricsConstants.CountKey.FailoverFromPush.name(), 1.0, Unit.ONE);
        // The UseHttp event enters at the pipeline's head first, and only then is the saved
        // request resent from this handler onward, so it reaches the handlers set up for HTTP.
        this.downstreamContext.getPipeline().sendUpstream(
                new PipelineReconfigurationEvent(this.downstreamContext.getChannel(),
                        PipelineReconfigurationEvent.ReconfigurationInstruction.UseHttp));
        this.downstreamContext.sendUpstream(requestEvent);
    }
}
