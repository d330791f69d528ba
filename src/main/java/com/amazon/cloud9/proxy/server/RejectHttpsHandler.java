/*
 * Rejects HTTP CONNECT requests with 405 Method Not Allowed and Connection: close, records a
 * NotSupported count, and closes the channel after the write. Other messages pass upstream as long
 * as no rejection has happened. After a rejection, this handler forwards nothing further.
 */
package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.metrics.ChannelContextUtils;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.RequestContext;

import javax.measure.unit.Unit;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs and rejects HTTPs CONNECT requests.
 */
public class RejectHttpsHandler extends SimpleChannelUpstreamHandler {
    private static final Logger log = LoggerFactory.getLogger(RejectHttpsHandler.class);

    /**
     * A plain boolean flag. Once it is set, messageReceived neither logs nor forwards, so every
     * later message stops here.
     */
    private boolean isRejected = false;

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        if(!isRejected) {
            if (e.getMessage() instanceof HttpRequest) {
                HttpRequest request = (HttpRequest) e.getMessage();

                // Only CONNECT is rejected. Every other request, and every message that is not a
                // request, reaches the superclass call and is forwarded upstream.
                if (HttpMethod.CONNECT == request.getMethod()) {
                    final RequestContext requestContext = ChannelContextUtils
                            .getContext(ctx.getChannel(), RequestContext.class);
                    log.error("({}) Rejecting HTTPs request (further incoming messages will not be logged): {}",
                            requestContext.getId(), request);
                    isRejected = true;

                    ChannelFuture future = Channels.future(ctx.getChannel());
                    // Closes the channel when the write completes, regardless of the write's
                    // outcome.
                    future.addListener(ChannelFutureListener.CLOSE);
                    requestContext.getMetrics().addCount(MetricsConstants.CountKey.NotSupported.name(), 1, Unit.ONE);

                    HttpResponse rejectResponse = new DefaultHttpResponse(
                            HttpVersion.HTTP_1_1, HttpResponseStatus.METHOD_NOT_ALLOWED);
                    rejectResponse.setHeader(HttpHeaders.Names.CONNECTION,
                            HttpHeaders.Values.CLOSE);
                    Channels.write(ctx, future, rejectResponse);
                    return;
                }
            }

            // The SimpleChannelUpstreamHandler default passes the event on to the next upstream
            // handler.
            super.messageReceived(ctx, e);
        }
    }
}
