/*
 * Tags each incoming HTTP request with an id, then passes the event on. The id is taken from the
 * X-Silk-RequestId header, or is a random UUID when the header is absent, and is recorded both as
 * the RequestId property of the channel's metrics and on the channel's RequestContext; other
 * messages pass through untouched.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Metrics;

import java.util.UUID;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds as request id to metrics
 */
public class AddRequestIdHandler extends SimpleChannelHandler {

    private static final Logger LOGGER =
        LoggerFactory.getLogger(AddRequestIdHandler.class);

    @Override
    public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e) throws Exception {
        Object message = e.getMessage();
        if (message instanceof HttpRequest) {
            HttpRequest request = (HttpRequest) message;
            // The result is used without a check, so a RequestContext must already be attached to
            // the channel when this runs.
            RequestContext context = ChannelContextUtils
                .getContext(ctx.getChannel(), RequestContext.class);
            Metrics metrics = context.getMetrics();

            String requestId = request.getHeader("X-Silk-RequestId");
            if (requestId == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Requests are expected to have request id header");
                }
                requestId = UUID.randomUUID().toString();
            } else {
                // The header is dropped once its value is read, so later handlers see the request
                // without it.
                request.removeHeader("X-Silk-RequestId");
            }

            metrics.addProperty(MetricsConstants.PropertyKey.RequestId.name(), requestId);
            context.setId(requestId);
        }

        super.messageReceived(ctx, e);
    }
}
