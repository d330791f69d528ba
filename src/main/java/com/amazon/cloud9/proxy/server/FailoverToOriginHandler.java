package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.metrics.ChannelContextUtils;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.RequestContext;

import javax.measure.unit.Unit;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * This handler will track upstream channelClosed events for a pipeline. If the
 * channel closes before a response was initiated for a GET request, we make an
 * attempt to failover to Origin servers by handing the request back to the
 * browser channel as HTTP. Otherwise we close the browser channel.
 */
public class FailoverToOriginHandler extends SimpleChannelUpstreamHandler {
    private final ChannelHandlerContext browserChannelContext;
    private boolean responseInitiated;
    private boolean failoverHandled;
    /**
     * Holds the original request event only for GET requests; null means this handler never fails
     * over and only closes the browser channel.
     */
    private final ChannelEvent requestEvent;

    public FailoverToOriginHandler(final ChannelHandlerContext browserChannelContext, final HttpRequest request, final MessageEvent requestEvent) {
        this.browserChannelContext = browserChannelContext;
        this.responseInitiated = false;
        this.failoverHandled = false;

        if (HttpMethod.GET.equals(request.getMethod())) {
            this.requestEvent = requestEvent;
        } else {
            // We do not attempt to failover any request that is not a GET at this stage.
            this.requestEvent = null;
        }
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        // Only a GET request can fail over. Any other request just closes the browser side when
        // this channel closes.
        if (requestEvent != null) {
            failoverOrCloseBrowserChannel(ctx);
        } else {
            closeBrowserChannel();
        }
        super.channelClosed(ctx, e);
    }

    @Override
    public void handleUpstream(final ChannelHandlerContext ctx, final ChannelEvent e) throws Exception {
        // Once failover has run, later upstream events from this pipeline are dropped, so none
        // reach handlers after the request was handed back as HTTP.
        if (!failoverHandled) {
            if (e instanceof MessageEvent) {
                MessageEvent me = (MessageEvent) e;
                Object message = me.getMessage();
                if (message instanceof HttpResponse) {
                    // Any HttpResponse seen here rules out failover from then on.
                    responseInitiated = true;
                }
            }

            super.handleUpstream(ctx, e);
        }
    }

    private void failoverOrCloseBrowserChannel(final ChannelHandlerContext ctx) {
        // Set first, so events arriving after this close are swallowed by handleUpstream.
        failoverHandled = true;
        if (responseInitiated) {
            // We don't failover once a response has been initiated.
            closeBrowserChannel();

        } else {
            // If the browser channel is already closed there is nothing to replay the request
            // into.
            if (browserChannelContext.getChannel().isOpen()) {
                RequestContext context = ChannelContextUtils.getContext(ctx.getChannel(), RequestContext.class);
                context.getMetrics().addCount(MetricsConstants.CountKey.FailoverFromSpdy.name(), 1.0, Unit.ONE);

                // Reconfigure the pipeline down stream. Future messages received should be processed as HTTP.
                browserChannelContext.getPipeline().sendUpstream(new PipelineReconfigurationEvent(browserChannelContext.getChannel(), PipelineReconfigurationEvent.ReconfigurationInstruction.UseHttp));
                // Order matters: the reconfiguration event must pass first so the HTTP handlers
                // are switched on before the replayed request reaches them.
                browserChannelContext.sendUpstream(requestEvent);
            }
        }
    }

    private void closeBrowserChannel() {
        if (browserChannelContext.getChannel().isOpen()) {
            // The empty write carries the CLOSE listener, so the channel closes only after writes
            // already queued ahead of it complete.
            ChannelFuture future = Channels.future(browserChannelContext.getChannel());
            future.addListener(ChannelFutureListener.CLOSE);

            Channels.write(browserChannelContext, future, ChannelBuffers.EMPTY_BUFFER);
        }
    }
}
