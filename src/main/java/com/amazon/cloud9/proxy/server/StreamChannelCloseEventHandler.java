package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.RecordCountTask;
import com.amazon.cloud9.metrics.RecordMetricsEvent;

import javax.annotation.concurrent.GuardedBy;
import javax.measure.unit.Unit;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * This handler listens to {@link ChannelEvent}s coming upstream from the
 * stream channel. When the stream channel closes it either fails the browser
 * request over to HTTP or closes the browser channel.
 */
public class StreamChannelCloseEventHandler implements ChannelUpstreamHandler {

    private final ChannelHandlerContext browserChannelContext;

    /**
     * Volatile because the close listener reads it outside the lock, on whichever thread completes
     * the close future.
     */
    private volatile boolean responseInitiated;

    /**
     * Set once, by the close callback. After that, handleUpstream drops every event from the
     * stream channel.
     */
    @GuardedBy("this")
    private boolean failoverHandled;

    /** The HTTP request event sent from the browser. */
    private final ChannelEvent requestEvent;

    public StreamChannelCloseEventHandler(ChannelHandlerContext browserChannelContext,
            final Channel streamChannel, final HttpRequest request,
            MessageEvent requestEvent) {
        this.browserChannelContext = browserChannelContext;
        responseInitiated = false;
        failoverHandled = false;
        // Only GET requests are replayed over HTTP when the stream fails. For other methods no
        // request event is kept, and closing the stream channel simply closes the browser channel.
        if (HttpMethod.GET.equals(request.getMethod())) {
            this.requestEvent = requestEvent;
            streamChannel.getCloseFuture().addListener(new ChannelFutureListener() {
               @Override
               public void operationComplete(ChannelFuture future) throws Exception {
                   failoverOrCloseBrowserChannel();
               }
            });
        } else {
            this.requestEvent = null;
            streamChannel.getCloseFuture().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    closeBrowserChannel();
                }
             });
        }
    }

    /**
     * Events that arrive after failover are not passed on, so stream output never reaches the
     * browser pipeline alongside the HTTP replay.
     */
    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e)
            throws Exception {
        /*
         * if failover has already been handled then ignore everything else
         * coming from the stream channel.
         */
        synchronized (this) {
            if (failoverHandled) {
                return;
            }

            // we have received a response. If the stream channel breaks we
            // simply have to close the browser channel.
            if (e instanceof MessageEvent) {
                MessageEvent me = (MessageEvent) e;
                Object message = me.getMessage();
                if (message instanceof HttpResponse) {
                    // Once a response has started, resending the request would follow partial
                    // output. From here on, a stream close only closes the browser channel.
                    responseInitiated = true;
                }
            }
        }

        ctx.sendUpstream(e);
    }

    /**
     * Fails over to HTTP if the response had not started, otherwise closes the
     * browser channel. This method is called only for GET requests.
     */
    private void failoverOrCloseBrowserChannel() {
        // handleUpstream might be in the process of receiving an event from
        // the stream channel. In that case we let that method finish first.
        synchronized (this) {
            if (failoverHandled) {
                return;
            }
            // The check and set happen under one lock, so this branch runs at most once. After it,
            // no new event can change responseInitiated.
            failoverHandled = true;
        }

        // Read after leaving the lock. Any event already past the lock in handleUpstream set this
        // before failoverHandled became true.
        if (responseInitiated) {
            closeBrowserChannel();
        } else if (browserChannelContext.getChannel().isOpen()) {
            // stream channel break OR SPDY termination, failover
            // to http.
            new RecordMetricsEvent(browserChannelContext.getChannel(),
                    new RecordCountTask(MetricsConstants.CountKey.FailoverFromSpdy.name(),
                            1.0, Unit.ONE)).send();
            /*
             * Reconfigure the pipeline to use HTTP and process the original
             * incoming http request again.
             */
            browserChannelContext.getPipeline()
            .sendUpstream(new PipelineReconfigurationEvent(
                    browserChannelContext.getChannel(),
                    PipelineReconfigurationEvent.ReconfigurationInstruction.UseHttp));
            // The reconfiguration event goes first so the replayed request is handled by the HTTP
            // pipeline. If the browser channel is already closed, nothing happens.
            browserChannelContext.sendUpstream(this.requestEvent);
        }
    }

    /**
     * Closes only after an empty write completes, so writes queued ahead of it go out first. CLOSE
     * acts whether or not that write succeeded, and nothing happens if the channel is already
     * closed.
     */
    private void closeBrowserChannel() {
        if (browserChannelContext.getChannel().isOpen()) {
            ChannelFuture closeFuture = Channels
                    .future(browserChannelContext.getChannel());
            closeFuture.addListener(ChannelFutureListener.CLOSE);
            Channels.write(browserChannelContext, closeFuture,
                    ChannelBuffers.EMPTY_BUFFER);
        }
    }

}
