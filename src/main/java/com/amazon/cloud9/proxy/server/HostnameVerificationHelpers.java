/*
 * Checks that the server certificate on a blocking client TLS channel matches the remote host
 * name, with a temporary socket read timeout. verifyHostname swaps the timeout in through
 * updateSOTimeout, runs the verifier, then restores the previous value in a finally block.
 */
package com.amazon.cloud9.proxy.server;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.socket.oio.SslOioClientSocketChannel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HostnameVerificationHelpers {
    private static final Logger log = LoggerFactory.getLogger(HostnameVerificationHelpers.class);

    private HostnameVerificationHelpers() {}

    public static void verifyHostname(final HostnameVerifier verifier, final Channel channel, final int timeoutMillis) {
        final SSLSocket socket = ((SslOioClientSocketChannel) channel).getSSLSocket();
        // Saves the old timeout for the finally block; getSession below may start and block on the
        // handshake, and this timeout bounds that wait.
        final int oldSOTimeout = updateSOTimeout(socket, timeoutMillis);
        try {
            final SSLSession session = socket.getSession();
            final SocketAddress remoteAddress = channel.getRemoteAddress();
            if (remoteAddress == null)
                throw new AssertionError("remoteAddress should not be null");
            if (! (remoteAddress instanceof InetSocketAddress))
                throw new AssertionError("remoteAddress should be InetSocketAddress");
            // getHostName may do a reverse lookup when the address was built from a literal IP,
            // and the verifier then checks that name.
            final String hostname = ((InetSocketAddress) remoteAddress).getHostName();
            if (! verifier.verify(hostname, session))
                throw new RuntimeException("Certificate hostname does not match remote hostname");
        } finally {
            try {
                updateSOTimeout(socket, oldSOTimeout);
            } catch (Exception e) {
                log.warn("Couldn't update SO timeout", e);
            }
        }
    }

    private static int updateSOTimeout(SSLSocket socket, int timeoutMillis) {
        try {
            final int soTimeout = socket.getSoTimeout();
            socket.setSoTimeout(timeoutMillis);
            return soTimeout;
        } catch (SocketException e) {
            throw new RuntimeException("Unable to set SO timeout", e);
        }
    }
}
