/*
 * Acts as a last-resort handler. The first HTTP request or chunk that reaches it is answered with
 * 501 Not Implemented and Connection: close, a NoResponse count is recorded, and the channel is
 * closed once the write finishes. Every later HTTP message is swallowed and only debug-logged.
 * Events that are not HTTP messages continue upstream untouched.
 */
package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.metrics.ChannelContextUtils;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.RequestContext;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.measure.unit.Unit;

import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs and rejects HTTP requests that fall through to the last handler.
 * 
 * This is used on the client-side to reject unhandled messages and ensure the
 * error is reported to the client.
 */
public class RejectHttpHandler implements ChannelUpstreamHandler {
    private static final Logger log = LoggerFactory.getLogger(RejectHttpHandler.class);
    /**
     * The atomic flag lets only one HTTP message trigger the response per handler instance, even
     * if calls overlap.
     */
    private final AtomicBoolean isRejected = new AtomicBoolean(false);

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        if (e instanceof MessageEvent) {
            Object message = ((MessageEvent) e).getMessage();
            if (message instanceof HttpRequest || message instanceof HttpChunk) {
                if (isRejected.compareAndSet(false, true)) {
                    // Reads the request context attached to this channel, which supplies the id
                    // used in the log and the metrics for the count.
                    final RequestContext requestContext = ChannelContextUtils
                            .getContext(ctx.getChannel(), RequestContext.class);
                    log.error("({}) Rejecting unhandled HTTP message (further incoming messages will not be logged): {}",
                            requestContext.getId(), message);

                    ChannelFuture future = Channels.future(ctx.getChannel());
                    // ChannelFutureListener.CLOSE closes the channel when the write completes,
                    // whether or not it succeeded.
                    future.addListener(ChannelFutureListener.CLOSE);
                    requestContext.getMetrics().addCount(MetricsConstants.CountKey.NoResponse.name(), 1, Unit.ONE);

                    HttpResponse rejectResponse = new DefaultHttpResponse(
                            HttpVersion.HTTP_1_1, HttpResponseStatus.NOT_IMPLEMENTED);
                    rejectResponse.setHeader(HttpHeaders.Names.CONNECTION,
                            HttpHeaders.Values.CLOSE);
                    // Writing from this context sends the response downstream through the handlers
                    // before this one, so their encoders still apply.
                    Channels.write(ctx, future, rejectResponse);
                    return;
                }

                if (log.isDebugEnabled()) {
                    log.debug("Ignoring unhandled HTTP message after sending rejection: "
                            + message);
                }
                // Returning without forwarding means that later HTTP messages end here.
                return;
            }
        }

        ctx.sendUpstream(e);
    }
}
