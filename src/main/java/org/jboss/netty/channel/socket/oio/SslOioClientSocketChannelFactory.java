package org.jboss.netty.channel.socket.oio;

import java.util.concurrent.Executor;

import javax.net.ssl.SSLSocketFactory;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.socket.ClientSocketChannelFactory;
import org.jboss.netty.channel.socket.SocketChannel;
import org.jboss.netty.util.internal.ExecutorUtil;

/**
 * A {@link ClientSocketChannelFactory} which creates a client-side blocking
 * I/O based {@link SocketChannel} with SSL support.
 */
public class SslOioClientSocketChannelFactory implements ClientSocketChannelFactory {

    private final Executor workerExecutor;
    
    private final SslOioClientSocketPipelineSink sink;
    
    private final SSLSocketFactory sslSocketFactory;

    /**
     * Creates a new instance.
     *
     * @param workerExecutor
     *        the {@link Executor} which will execute a worker thread for a
     *        connected channel
     * @param sslSocketFactory
     *        the {@link SSLSocketFactory} which will manage socket with ssl support
     * @param readBufferSize
     *        ssl read buffer size.
     */
    public SslOioClientSocketChannelFactory(Executor workerExecutor, SSLSocketFactory sslSocketFactory,
    		int readBufferSize) {
    	
        // Checked before the sink is created, so the sink never receives a null executor.
        if (workerExecutor == null) {
            throw new NullPointerException("workerExecutor");
        }
        this.workerExecutor = workerExecutor;
        // readBufferSize is passed to the shared sink exactly as given.
        sink = new SslOioClientSocketPipelineSink(workerExecutor, readBufferSize);
        this.sslSocketFactory = sslSocketFactory;
    }
    
    @Override
    public SocketChannel newChannel(ChannelPipeline pipeline) {
        // Every channel gets the same sink and the same SSLSocketFactory instance.
        return new SslOioClientSocketChannel(this,pipeline, sink, sslSocketFactory);
    }

    @Override
    public void releaseExternalResources() {
        // Only the worker executor is terminated. The SSLSocketFactory is left as it is.
        ExecutorUtil.terminate(workerExecutor);
    }
}
