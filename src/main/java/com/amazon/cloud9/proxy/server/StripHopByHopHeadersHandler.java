package com.amazon.cloud9.proxy.server;

import java.util.regex.Pattern;

import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.UpstreamMessageEvent;
import org.jboss.netty.handler.codec.http.HttpMessage;

/**
 * Removes hop-by-hop headers from HTTP messages so that end-to-end communication
 * can be maintained across proxies.
 *
 */
@ChannelHandler.Sharable
public class StripHopByHopHeadersHandler implements
        ChannelDownstreamHandler, ChannelUpstreamHandler {

    // Header names in "Connection" are separated by commas and/or whitespace
    private static final Pattern SEPARATOR_PATTERN = Pattern.compile("[\\s,]+");
    /**
     * The handler keeps no per-message state, which is what lets one shared instance serve every
     * pipeline.
     */
    private static final StripHopByHopHeadersHandler INSTANCE = new StripHopByHopHeadersHandler();

    /**
     * Get the strip hop-by-hop headers handler instance.
     *
     * @return The strip hop-by-hop headers handler instance.
     */
    public static StripHopByHopHeadersHandler getInstance() {
        return INSTANCE;
    }

    private StripHopByHopHeadersHandler() {
        // don't allow instantiation outside the singleton
    }

    @Override
    public void handleDownstream(ChannelHandlerContext ctx, ChannelEvent e)
            throws Exception {
        // Downstream accepts any MessageEvent. Upstream checks the concrete UpstreamMessageEvent
        // class, so other MessageEvent types pass upstream unmodified.
        if (e instanceof MessageEvent) {
            MessageEvent mev = (MessageEvent) e;
            Object message = mev.getMessage();
            if (message instanceof HttpMessage) {
                handleMessage((HttpMessage) message);
            }
        }
        // Headers are changed in place on the message. The event itself is always forwarded.
        ctx.sendDownstream(e);
    }

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e)
            throws Exception {
        if (e instanceof UpstreamMessageEvent) {
            UpstreamMessageEvent me = (UpstreamMessageEvent) e;
            Object message = me.getMessage();
            if (message instanceof HttpMessage) {
                handleMessage((HttpMessage) message);
            }
        }
        ctx.sendUpstream(e);
    }

    private void handleMessage(HttpMessage httpMessage) {
        /*
         * "Connection" is the only header used to define other hop-by-hop headers,
         * i.e. those headers that are listed in the "Connection" header must be
         * removed, as well.
         *
         * Technically, a hop-by-hop header does not need to be mentioned in the
         * "Connection", though. However, all of them (except "Connection" itself)
         * should be mentioned there, and if any header does not appear in the
         * "Connection" header, assuming it is an end-to-end one instead of a
         * hop-by-hop one is also perfectly legitimate.
         *
         * So there's no harm removing all headers mentioned in "Connection" and
         * it seems harmless to remove headers not mentioned in "Connection", as well.
         */
        String connectionHeader = httpMessage.getHeader("Connection");
        if (connectionHeader != null) {
            // For example, "Keep-Alive, X-Foo" splits into "Keep-Alive" and "X-Foo", and both
            // headers are removed.
            for (String header : SEPARATOR_PATTERN.split(connectionHeader)) {
                httpMessage.removeHeader(header);
            }
        }

        // not every hop-by-hop header MUST be listed in "Connection":
        httpMessage.removeHeader("Connection");
        // These are removed even when "Connection" does not list them.
        httpMessage.removeHeader("Proxy-Authenticate");
        httpMessage.removeHeader("Proxy-Authorization");
        httpMessage.removeHeader("TE");
        httpMessage.removeHeader("Trailer");
        httpMessage.removeHeader("Upgrade");
        httpMessage.removeHeader("Keep-Alive");
    }


}
