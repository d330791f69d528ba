/*
 * A channel's streams are set only by a successful connect, and the channel hands those same
 * streams to its worker. They therefore stay null until a connect succeeds. An optional bind may
 * come before the connect, and each connected channel gets its own reader thread from the worker
 * executor given to the constructor.
 */
package org.jboss.netty.channel.socket.oio;

import java.io.BufferedInputStream;
import java.io.PushbackInputStream;
import java.net.SocketAddress;
import java.util.concurrent.Executor;

import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.util.ThreadRenamingRunnable;
import org.jboss.netty.util.internal.DeadLockProofWorker;

/**
 * Sinks the downstream events of {@link SslOioClientSocketChannel}s: binds, connects and closes
 * the SSL socket, writes messages, and runs one blocking reader (an {@link OioWorker}) per
 * connected channel. The decrypted input is read through a buffer of {@code readBufferSize}
 * bytes, so each blocking read hands the worker a whole record rather than one byte.
 */
class SslOioClientSocketPipelineSink extends AbstractOioChannelSink {

    private final Executor workerExecutor;

    private final int readBufferSize;

    SslOioClientSocketPipelineSink(Executor workerExecutor, int readBufferSize) {
        this.workerExecutor = workerExecutor;
        this.readBufferSize = readBufferSize;
    }

    @Override
    public void eventSunk(ChannelPipeline pipeline, ChannelEvent e) throws Exception {
        // Every event is cast to the SSL channel, so this sink serves only that channel type.
        SslOioClientSocketChannel channel = (SslOioClientSocketChannel) e.getChannel();
        ChannelFuture future = e.getFuture();
        if (e instanceof MessageEvent) {
            OioWorker.write(channel, future, ((MessageEvent) e).getMessage());
            return;
        }
        // Events that are neither messages nor state changes are dropped.
        if (!(e instanceof ChannelStateEvent)) {
            return;
        }
        Object value = ((ChannelStateEvent) e).getValue();
        switch (((ChannelStateEvent) e).getState()) {
        case OPEN:
            if (Boolean.FALSE.equals(value)) {
                AbstractOioWorker.close(channel, future);
            }
            break;
        case BOUND:
            // A null address is an unbind request and closes the whole channel.
            if (value != null) {
                bind(channel, future, (SocketAddress) value);
            } else {
                AbstractOioWorker.close(channel, future);
            }
            break;
        case CONNECTED:
            // A null address is a disconnect request and closes the whole channel.
            if (value != null) {
                connect(channel, future, (SocketAddress) value);
            } else {
                AbstractOioWorker.close(channel, future);
            }
            break;
        case INTEREST_OPS:
            AbstractOioWorker.setInterestOps(channel, future, ((Integer) value).intValue());
            break;
        }
    }

    /**
     * Binds the local end before a connect; a failure fails the future and is reported, but the
     * channel is left open.
     */
    private static void bind(SslOioClientSocketChannel channel, ChannelFuture future, SocketAddress localAddress) {
        try {
            channel.socket.bind(localAddress);
            future.setSuccess();
            Channels.fireChannelBound(channel, channel.getLocalAddress());
        } catch (Throwable t) {
            future.setFailure(t);
            Channels.fireExceptionCaught(channel, t);
        }
    }

    private void connect(SslOioClientSocketChannel channel, ChannelFuture future, SocketAddress remoteAddress) {
        // Read before connecting because connect binds an unbound socket implicitly; the bound
        // event is then fired here only if bind had not fired it already.
        boolean bound = channel.isBound();
        // If the future fails in the steps below, this listener closes the channel.
        future.addListener(ChannelFutureListener.CLOSE_ON_FAILURE);
        try {
            channel.socket.connect(remoteAddress, channel.getConfig().getConnectTimeoutMillis());
            // The buffer of readBufferSize bytes sits between the SSL stream and the pushback
            // stream, which can take back one byte.
            channel.in = new PushbackInputStream(
                    new BufferedInputStream(channel.socket.getInputStream(), readBufferSize), 1);
            channel.out = channel.socket.getOutputStream();
            // The order is success, then the bound event if the bind was implicit, then the
            // connected event, and only then the reader thread. Handlers therefore see the
            // connected event before any data is read.
            future.setSuccess();
            if (!bound) {
                Channels.fireChannelBound(channel, channel.getLocalAddress());
            }
            Channels.fireChannelConnected(channel, channel.getRemoteAddress());
            DeadLockProofWorker.start(workerExecutor,
                    new ThreadRenamingRunnable(new OioWorker(channel), "SSL I/O client worker (" + channel + ')'));
        } catch (Throwable t) {
            future.setFailure(t);
            Channels.fireExceptionCaught(channel, t);
        }
    }
}
