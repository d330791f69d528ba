/*
 * Extends the TLS handshake for a SPDY connection so its future succeeds only after the TLS
 * handshake finishes, a SPDY ping gets its matching pong, and the server's certificate session
 * passes the hostname verifier for the remote host name. The ping is sent as soon as handshake is
 * called, and its future is failed if the TLS handshake fails or the channel closes. Callers
 * receive a separate wrapped future that carries the hostname check result, a failure cause or a
 * cancellation.
 */
package com.amazon.cloud9.proxy.server;

import com.amazon.spdy.transport.netty.PingClientHandler;

import java.net.InetSocketAddress;
import java.nio.channels.ClosedChannelException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLException;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.ssl.SslHandler;

/**
 * A SslHandler that verifies that the certificate session matches the
 * remote host name before completing the handshake.
 *
 */
public class VerifyingSslHandler extends SslHandler {

    /**
     * Checks the remote host name against the TLS session once the ping round trip succeeds.
     */
    private final HostnameVerifier verifier;
    /**
     * Used to send the ping whose pong completes the handshake; listeners are removed from it on
     * success or failure.
     */
    private final PingClientHandler pingHandler;

    /**
     * Creates a new Verifying Ssl Handler.
     * @param engine         The ssl engine
     * @param verifier       The hostname verifier
     * @param pingHandler    The ping client handler
     */
    public VerifyingSslHandler(SSLEngine engine,
            HostnameVerifier verifier, PingClientHandler pingHandler) {
        super(engine);
        this.verifier = verifier;
        this.pingHandler = pingHandler;
    }

    @Override
    public ChannelFuture handshake() {
        final ChannelFuture handshakeFuture = super.handshake();
        final Channel channel = handshakeFuture.getChannel();

        // Returned to callers in place of the plain TLS handshake future.
        final ChannelFuture wrappedFuture = Channels.future(channel);

        final ChannelFuture future = performHandshake(channel);
        handshakeFuture.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture f) throws Exception {
                if (!f.isSuccess()) {
                    // Passes the TLS failure on to the ping future so a handshake error is not
                    // left waiting for a pong; a missing cause is replaced with an SSLException.
                    future.setFailure(f.getCause() != null ? f.getCause()
                            : new SSLException("TLS handshake did not complete"));
                }
            }
        });
        channel.getCloseFuture().addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture f) throws Exception {
                // A close before the pong fails the ping future; once it has already completed, a
                // later failure has no effect on a Netty future.
                future.setFailure(new ClosedChannelException());
            }
        });
        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    // Hostname checking happens only after the pong, so the TLS session is in
                    // place when it is inspected.
                    if (verifyHostname(future.getChannel())) {
                        wrappedFuture.setSuccess();
                    } else {
                        wrappedFuture.setFailure(new SSLException(
                                "Certificate hostname does not match remote hostname"));
                    }
                } else if (future.isDone()) {
                    if (future.getCause() != null) {
                        wrappedFuture.setFailure(future.getCause());
                    } else if (future.isCancelled()) {
                        wrappedFuture.cancel();
                    }
                }
            }
        });
        return wrappedFuture;
    }

    private boolean verifyHostname(Channel channel) {
        boolean verify;
        // Without an InetSocketAddress remote address or an SSL session, verification counts as
        // failed and the wrapped future fails.
        if (channel.getRemoteAddress() != null
                && channel.getRemoteAddress() instanceof InetSocketAddress
                && getEngine().getSession() != null) {
            // The verifier gets the host name of the socket address, not a name taken from the
            // request.
            String hostname = ((InetSocketAddress)channel.getRemoteAddress()).getHostName();
            verify = verifier.verify(hostname, getEngine().getSession());
        } else {
            verify = false;
        }
        return verify;
    }

    /**
     * Performs a handshake by sending a PING frame and waiting for the associated PONG.
     */
    private ChannelFuture performHandshake(final Channel channel) {
        // Completed only by a matching pong here, or failed by the TLS handshake or close
        // listeners in handshake.
        final ChannelFuture future = Channels.future(channel);
        final PingClientHandler.Listener listener = new PingClientHandler.Listener() {
            // Id assigned through setPingId for the ping sent below; only a pong carrying this id
            // completes the future.
            private int id;

            @Override
            public void setPingId(int id) {
                this.id = id;
            }

            @Override
            public void onPong(int id) {
                // Pongs with other ids are ignored. If no matching pong arrives, the future
                // completes only when the TLS handshake fails or the channel closes.
                if (this.id == id) {
                    future.setSuccess();
                    pingHandler.removeListener(this);
                }
            }
        };
        // On failure the listener is detached so a pong after the failure cannot complete the
        // future.
        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture f) throws Exception {
                if (!f.isSuccess()) {
                    pingHandler.removeListener(listener);
                }
            }
        });
        // The ping goes out at once, alongside the TLS handshake rather than after it.
        pingHandler.sendPing(listener);
        return future;
    }
}
