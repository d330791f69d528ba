package org.jboss.netty.channel.socket.oio;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.jboss.netty.channel.ChannelException;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelSink;
import org.jboss.netty.channel.Channels;

/**
 * A client-side blocking I/O channel over an SSL socket. The socket is made unconnected by the
 * {@link SSLSocketFactory}; {@link SslOioClientSocketPipelineSink} connects it and sets the
 * streams, and the handshake runs with the first read or write.
 */
public class SslOioClientSocketChannel extends OioSocketChannel {

    volatile PushbackInputStream in;
    volatile OutputStream out;

    SslOioClientSocketChannel(ChannelFactory factory, ChannelPipeline pipeline, ChannelSink sink,
            SSLSocketFactory sslSocketFactory) {
        super(null, factory, pipeline, sink, newSocket(sslSocketFactory));
        Channels.fireChannelOpen(this);
    }

    private static Socket newSocket(SSLSocketFactory sslSocketFactory) {
        try {
            return sslSocketFactory.createSocket();
        } catch (IOException e) {
            throw new ChannelException("Failed to create an SSL socket.", e);
        }
    }

    @Override
    PushbackInputStream getInputStream() {
        return in;
    }

    @Override
    OutputStream getOutputStream() {
        return out;
    }

    /**
     * @return the SSL socket this channel reads and writes through
     */
    public SSLSocket getSSLSocket() {
        return (SSLSocket) socket;
    }
}
