package com.amazon.cloud9.proxy.server.prefetch;

import com.amazon.cloud9.metrics.ContextAwareChannelPipeline;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.RequestContext;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.concurrent.ExecutorService;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.handler.codec.http.HttpContentCompressor;
import org.jboss.netty.handler.codec.http.HttpServerCodec;

/**
 * ChannelPipelineFactory for the client side prefetch proxy. Upon an incoming connection, this
 * factory creates the pipeline that will serve prefetched objects to the browser. The pipeline will
 * be initialized with httpserver and deflater handlers.
 * 
 */
public class PrefetchProxyHttpPipelineFactory implements ChannelPipelineFactory {
    private final MetricsFactory metricsFactory;
    private final PrefetchResourceCache prefetchResourceCache;
    private final ExecutorService executor;

    private static final String METRICS_SOURCE = "PrefetchProxyPipeline";

    /**
     * Create a PrefetchProxyHttpPipelineFactory
     * 
     * @param metricsFactory MetricsFactory
     * @param prefetchResourceCache the resource cache
     * @param executor Executor for executing tasks asynchronously
     */
    public PrefetchProxyHttpPipelineFactory(final MetricsFactory metricsFactory,
            final PrefetchResourceCache prefetchResourceCache, final ExecutorService executor) {
        this.metricsFactory = metricsFactory;
        this.prefetchResourceCache = prefetchResourceCache;
        this.executor = executor;
    }

    /**
     * Called once per accepted connection, so each connection gets its own Metrics, RequestContext
     * and handler. The handler closes the Metrics when the channel closes.
     */
    @Override
    public ChannelPipeline getPipeline() throws Exception {
        final Metrics metrics = metricsFactory.newMetrics();
        final RequestContext context = new RequestContext(metrics);

        metrics.addProperty("Source", METRICS_SOURCE);
        metrics.addProperty("Operation",
                MetricsConstants.Operation.ClientPrefetchProxyRequest.name());

        final ChannelPipeline pipeline = new ContextAwareChannelPipeline(context);

        // Order matters. The codec decodes requests before the compressor sees them, and responses
        // from the handler pass back through the compressor before the codec encodes them.
        pipeline.addLast("ServerCodec", new HttpServerCodec());
        pipeline.addLast("Deflater", new HttpContentCompressor());
        // The handler shares this Metrics instance with the pipeline context.
        pipeline.addLast("PrefetchResourceHandler", new PrefetchResourceHandler(
                prefetchResourceCache, metrics, executor));

        return pipeline;
    }

}
