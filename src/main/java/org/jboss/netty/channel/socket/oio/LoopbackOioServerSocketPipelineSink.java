/*
 * Events on a server channel only open, bind or close it; any other channel is taken as an
 * accepted connection whose writes, closes and interest changes go to the shared blocking-worker
 * helpers. The server's shutdown lock is the state the boss and close share. The boss holds it for
 * its whole accept loop, and close takes it only after closing the socket, so close's events fire
 * only once the boss has left the loop. Binding must succeed before the boss is started.
 */
package org.jboss.netty.channel.socket.oio;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.logging.InternalLogger;
import org.jboss.netty.logging.InternalLoggerFactory;
import org.jboss.netty.util.ThreadRenamingRunnable;
import org.jboss.netty.util.internal.DeadLockProofWorker;

/**
 * Sinks the downstream events of the server channels of a
 * {@link LoopbackOioServerSocketChannelFactory} and of the channels they accept. Binding starts
 * an accepting thread on the factory's boss executor; each accepted socket gets a channel from
 * the server's pipeline factory and a blocking reader on the worker executor.
 */
class LoopbackOioServerSocketPipelineSink extends AbstractOioChannelSink {

    private static final InternalLogger logger =
            InternalLoggerFactory.getInstance(LoopbackOioServerSocketPipelineSink.class);

    private final Executor workerExecutor;

    LoopbackOioServerSocketPipelineSink(Executor workerExecutor) {
        this.workerExecutor = workerExecutor;
    }

    /**
     * The server check comes first because the server and its accepted channels share this sink;
     * anything that is not a server channel is cast to an accepted channel.
     */
    @Override
    public void eventSunk(ChannelPipeline pipeline, ChannelEvent e) throws Exception {
        Channel channel = e.getChannel();
        ChannelFuture future = e.getFuture();
        if (channel instanceof OioServerSocketChannel) {
            if (e instanceof ChannelStateEvent) {
                Object value = ((ChannelStateEvent) e).getValue();
                OioServerSocketChannel server = (OioServerSocketChannel) channel;
                switch (((ChannelStateEvent) e).getState()) {
                case OPEN:
                    // Only an explicit FALSE closes the server; an OPEN event carrying TRUE or
                    // null does nothing here.
                    if (Boolean.FALSE.equals(value)) {
                        close(server, future);
                    }
                    break;
                case BOUND:
                    // A null address is an unbind request, which this sink carries out as a full
                    // close of the server.
                    if (value != null) {
                        bind(server, future, (SocketAddress) value);
                    } else {
                        close(server, future);
                    }
                    break;
                }
            }
            // Message events and other states on a server channel are dropped, since a listening
            // socket carries no data.
            return;
        }
        OioAcceptedSocketChannel accepted = (OioAcceptedSocketChannel) channel;
        if (e instanceof MessageEvent) {
            OioWorker.write(accepted, future, ((MessageEvent) e).getMessage());
        } else if (e instanceof ChannelStateEvent) {
            Object value = ((ChannelStateEvent) e).getValue();
            switch (((ChannelStateEvent) e).getState()) {
            case OPEN:
                if (Boolean.FALSE.equals(value)) {
                    AbstractOioWorker.close(accepted, future);
                }
                break;
            // A null value (unbind or disconnect) closes the accepted channel; a non-null value is
            // ignored because an accepted socket is already bound and connected.
            case BOUND:
            case CONNECTED:
                if (value == null) {
                    AbstractOioWorker.close(accepted, future);
                }
                break;
            case INTEREST_OPS:
                // The requested interest ops arrive boxed in the event's value and are unboxed
                // before the shared helper applies them.
                AbstractOioWorker.setInterestOps(accepted, future, ((Integer) value).intValue());
                break;
            }
        }
    }

    /**
     * Binds with the configured backlog, completes the future and fires the bound event before
     * starting the boss. The bound flag separates two failures: if the bind itself throws, nothing
     * is closed; if a later step throws, such as starting the boss, the server is closed so it
     * does not stay bound with no thread accepting.
     */
    private void bind(OioServerSocketChannel server, ChannelFuture future, SocketAddress localAddress) {
        boolean bound = false;
        try {
            server.socket.bind(localAddress, server.getConfig().getBacklog());
            bound = true;
            future.setSuccess();
            Channels.fireChannelBound(server, server.getLocalAddress());
            // The boss executor is read from the server's factory, so the server must come from a
            // LoopbackOioServerSocketChannelFactory or the cast fails.
            Executor bossExecutor = ((LoopbackOioServerSocketChannelFactory) server.getFactory()).bossExecutor;
            // The renaming runnable names the boss thread after the server while it runs.
            DeadLockProofWorker.start(bossExecutor,
                    new ThreadRenamingRunnable(new Boss(server), "Loopback I/O server boss (" + server + ')'));
        } catch (Throwable t) {
            future.setFailure(t);
            Channels.fireExceptionCaught(server, t);
            if (bound) {
                close(server, future);
            }
        }
    }

    private static void close(OioServerSocketChannel server, ChannelFuture future) {
        // The bound state is read before anything is closed, so the unbound event fires only for a
        // server that was bound when this close began.
        boolean bound = server.isBound();
        try {
            // Closing the socket first makes a blocked accept in the boss throw; the boss sees the
            // closed socket, leaves its loop and releases the lock taken next.
            server.socket.close();
            // Waits for the boss to leave its accept loop.
            server.shutdownLock.lock();
            try {
                // When setClosed reports the channel was already closed, the unbound and closed
                // events are not fired again, but the future still succeeds.
                if (server.setClosed()) {
                    future.setSuccess();
                    if (bound) {
                        Channels.fireChannelUnbound(server);
                    }
                    Channels.fireChannelClosed(server);
                } else {
                    future.setSuccess();
                }
            } finally {
                server.shutdownLock.unlock();
            }
        } catch (Throwable t) {
            future.setFailure(t);
            Channels.fireExceptionCaught(server, t);
        }
    }

    /** Accepts connections while the server channel is bound. */
    private final class Boss implements Runnable {

        private final OioServerSocketChannel server;

        Boss(OioServerSocketChannel server) {
            this.server = server;
        }

        /**
         * The lock is held across the whole loop, so close cannot fire its events while an accept
         * is in progress.
         */
        public void run() {
            server.shutdownLock.lock();
            try {
                while (server.isBound()) {
                    Socket socket;
                    try {
                        socket = server.socket.accept();
                    } catch (SocketTimeoutException e) {
                        // The server socket times out now and then so that an unbind is noticed.
                        continue;
                    } catch (IOException e) {
                        // A closed socket is how close wakes the boss, so that IOException ends
                        // the loop quietly; any other accept failure is logged and accepting goes
                        // on.
                        if (server.socket.isClosed()) {
                            break;
                        }
                        logger.warn("Failed to accept a connection.", e);
                        continue;
                    }
                    accept(socket);
                }
            } finally {
                server.shutdownLock.unlock();
            }
        }

        /**
         * Each socket gets a fresh pipeline from the server's pipeline factory and its own worker
         * thread. The accepted channel is given this sink, so its later events come back to the
         * second half of eventSunk.
         */
        private void accept(Socket socket) {
            try {
                ChannelPipeline pipeline = server.getConfig().getPipelineFactory().getPipeline();
                OioAcceptedSocketChannel channel = new OioAcceptedSocketChannel(server, server.getFactory(),
                        pipeline, LoopbackOioServerSocketPipelineSink.this, socket);
                DeadLockProofWorker.start(workerExecutor, new ThreadRenamingRunnable(new OioWorker(channel),
                        "Loopback I/O server worker (parentId: " + server.getId() + ", " + channel + ')'));
            } catch (Exception e) {
                // If building the pipeline or starting the worker fails, the socket is closed so
                // it is not left open, and the boss keeps accepting.
                logger.warn("Failed to initialize an accepted socket.", e);
                try {
                    socket.close();
                } catch (IOException e2) {
                    logger.warn("Failed to close a partially accepted socket.", e2);
                }
            }
        }
    }
}
