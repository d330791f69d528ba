/*
 * Creates blocking-I/O server channels that all share one loopback pipeline sink run on the worker
 * executor. The boss executor sits in a package-visible field and is terminated together with the
 * worker executor by releaseExternalResources. Each channel builds its sanitized string form once
 * and reuses it.
 */
package org.jboss.netty.channel.socket.oio;

import java.util.concurrent.Executor;

import org.jboss.netty.channel.C9AbstractChannels;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelSink;
import org.jboss.netty.channel.socket.ServerSocketChannel;
import org.jboss.netty.channel.socket.ServerSocketChannelFactory;
import org.jboss.netty.util.internal.ExecutorUtil;

/**
 * A {@link ServerSocketChannelFactory} which creates blocking I/O based
 * server-side {@link ServerSocketChannel}s backed by a loopback pipeline sink.
 */
public class LoopbackOioServerSocketChannelFactory implements ServerSocketChannelFactory {

    final Executor bossExecutor;
    private final Executor workerExecutor;
    private final ChannelSink sink;

    /**
     * Creates a new instance.
     *
     * @throws NullPointerException if at least one of the arguments are null
     */
    public LoopbackOioServerSocketChannelFactory(
            Executor bossExecutor, Executor workerExecutor) {

        if (bossExecutor == null) {
            throw new NullPointerException("bossExecutor");
        }
        if (workerExecutor == null) {
            throw new NullPointerException("workerExecutor");
        }
        this.bossExecutor = bossExecutor;
        this.workerExecutor = workerExecutor;
        // Built once here and shared by every channel newChannel returns.
        sink = new LoopbackOioServerSocketPipelineSink(workerExecutor);
    }

    @Override
    public ServerSocketChannel newChannel(ChannelPipeline pipeline) {
        return new OioServerChannel(this, pipeline, sink);
    }

    @Override
    public void releaseExternalResources() {
        ExecutorUtil.terminate(bossExecutor, workerExecutor);
    }

    /**
     * Special implementation of {@link org.jboss.netty.channel.AbstractServerChannel} for use with the factory.
     */
    private static class OioServerChannel extends OioServerSocketChannel {

        /**
         * Null until the first toString call; volatile so a string cached by one thread is visible
         * to others.
         */
        private volatile String toString;

        OioServerChannel(ChannelFactory factory, ChannelPipeline pipeline, ChannelSink sink) {
            super(factory, pipeline, sink);
        }

        @Override
        public String toString() {
            // The first result is kept, so later address or connection changes never show up in
            // the returned string.
            if (toString == null) {
                toString = C9AbstractChannels.toSanitizedString(this);
            }
            return toString;
        }
    }
}
