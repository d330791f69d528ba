package org.jboss.netty.channel.socket.nio;

import java.util.concurrent.Executor;

/**
 * The non-blocking counterpart of
 * {@link org.jboss.netty.channel.socket.oio.C9OioClientSocketChannelFactory}: client channels
 * whose boss and worker threads come from the given executors.
 */
public class Cloud9NioClientSocketChannelFactory extends NioClientSocketChannelFactory {

    public Cloud9NioClientSocketChannelFactory(Executor bossExecutor, Executor workerExecutor) {
        super(bossExecutor, workerExecutor);
    }
}
