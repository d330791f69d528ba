package com.amazon.cloud9.proxy;

import com.amazon.cloud9.proxy.server.HostnameVerificationHelpers;

import javax.net.ssl.HostnameVerifier;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Handler used to ensure the hostname we connected to matches the certificate
 * related with the response.</p>
 */
public class HostnameVerificationHandler extends SimpleChannelUpstreamHandler {
    private static final Logger log = LoggerFactory.getLogger(HostnameVerificationHandler.class);

    private final HostnameVerifier verifier;
    private final int timeoutMillis;

    /**
     * <p>Create a new hostname verification handler with the given verifier.</p>
     *
     * @param verifier The hostname verifier
     * @param timeoutMillis The timeout period for the verification
     */
    public HostnameVerificationHandler(final HostnameVerifier verifier,
            int timeoutMillis) {
        this.verifier = verifier;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        // Runs when the channel connects, before later handlers see the connection.
        boolean success = false;
        try {
            HostnameVerificationHelpers.verifyHostname(verifier, ctx.getChannel(), timeoutMillis);
            log.debug("hostname verification completed successfully");
            success = true;
        } catch (Exception sslPeerException) {
            log.warn("Hostname verification failed.  Closing connection", sslPeerException);
            // On any failure the channel is closed and the connected event is not passed on. Later
            // handlers therefore never see this connection as connected.
            ctx.getChannel().close();
        }

        if (success) {
            super.channelConnected(ctx, e);
        }
    }
}
