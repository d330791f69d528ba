package org.jboss.netty.channel.socket.oio;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.jboss.netty.channel.C9AbstractChannels;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelSink;
import org.jboss.netty.channel.socket.ClientSocketChannelFactory;
import org.jboss.netty.channel.socket.SocketChannel;
import org.jboss.netty.util.internal.ExecutorUtil;

/**
 * A {@link ClientSocketChannelFactory} which creates a client-side blocking
 * I/O based {@link SocketChannel}.
 */
public class C9OioClientSocketChannelFactory implements ClientSocketChannelFactory {

    private final Executor workerExecutor;
    final OioClientSocketPipelineSink sink;

    /**
     * Creates a new instance.  Calling this constructor is same with calling
     * {@link #C9OioClientSocketChannelFactory(Executor)} with
     * {@link Executors#newCachedThreadPool()}.
     */
    public C9OioClientSocketChannelFactory() {
        // The cached pool created here belongs to this factory and is terminated by
        // releaseExternalResources.
        this(Executors.newCachedThreadPool());
    }

    /**
     * Creates a new instance.
     *
     * @param workerExecutor
     *        the {@link Executor} which will execute a worker thread for a
     *        connected channel
     */
    public C9OioClientSocketChannelFactory(Executor workerExecutor) {
        // Checked before the sink is built, so the sink never receives a null executor.
        if (workerExecutor == null) {
            throw new NullPointerException("workerExecutor");
        }
        this.workerExecutor = workerExecutor;
        // One sink is shared by every channel this factory creates.
        sink = new OioClientSocketPipelineSink(workerExecutor);
    }

    @Override
    public SocketChannel newChannel(ChannelPipeline pipeline) {
        return new OioClientChannel(this, pipeline, sink);
    }

    @Override
    public void releaseExternalResources() {
        // Terminates the worker executor even when the caller supplied it, so that executor must
        // not run work that has to outlive this factory.
        ExecutorUtil.terminate(workerExecutor);
    }

    /**
     * Special implementation of {@link org.jboss.netty.channel.AbstractChannel} for use with the factory.
     */
    private static class OioClientChannel extends OioClientSocketChannel {

        private volatile String toString;

        OioClientChannel(ChannelFactory factory, ChannelPipeline pipeline, ChannelSink sink) {
            super(factory, pipeline, sink);
        }

        @Override
        public String toString() {
            // The string is built on the first call and then reused, so it keeps the connection
            // state and addresses seen at that moment. The field is volatile, so the stored string
            // is visible to every thread.
            if (toString == null) {
                toString = C9AbstractChannels.toSanitizedString(this);
            }
            return toString;
        }
    }
}
