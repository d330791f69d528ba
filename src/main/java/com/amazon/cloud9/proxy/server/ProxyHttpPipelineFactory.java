package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.metrics.AddRequestIdHandler;
import com.amazon.cloud9.metrics.ContextAwareChannelPipeline;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.RequestContext;
import com.amazon.cloud9.metrics.ServerMetricsCloseHandler;
import com.amazon.cloud9.metrics.SizeMetricsHandler;
import com.amazon.cloud9.proxy.ChannelGroupHandler;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.spdy.transport.netty.HttpLoggingHandler;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.handler.codec.http.Cloud9HttpServerCodec;
import org.slf4j.LoggerFactory;

/**
 * Factory for new pipelines connecting to the proxy.
 */

public class ProxyHttpPipelineFactory
        implements ChannelPipelineFactory {

    /**
     * Channels on which this server is listening.
     */
    private final ChannelGroup channels;

    /**
     * For creating SPDY connections to the remote proxy endpoint.
     */
    private final SpdyConnectionFactory spdyConnectionFactory;

    /**
     * If true no SPDY relay handler is added to the pipeline.
     */
    private final boolean disableSpdy;

    /**
     * MetricsFactory
     */
    private final MetricsFactory metricsFactory;

    /**
     * The SPDY connection factory is used only when SPDY is not disabled.
     */
    public ProxyHttpPipelineFactory(
            ChannelGroup channels,
            SpdyConnectionFactory spdyConnectionFactory,
            MetricsFactory metricsFactory,
            boolean disableSpdy) {
        this.channels = channels;

        this.spdyConnectionFactory = spdyConnectionFactory;

        this.disableSpdy = disableSpdy;

        this.metricsFactory = metricsFactory;
    }

    /**
     * Returns a pipeline for a new local connection to the proxy.
     */
    @Override
    public ChannelPipeline getPipeline()
            throws Exception {
        // Create a request context for the incoming connection
        Metrics metrics = metricsFactory.newMetrics();
        // Runs once per new connection, so each connection gets its own Metrics and
        // RequestContext.
        RequestContext context = new RequestContext(metrics);
        metrics.addProperty("Source", METRICS_SOURCE);

        // Create a context-aware pipeline, so we can use static, shared,
        // contextual handlers.
        ChannelPipeline pipeline = new ContextAwareChannelPipeline(context);

        // This must be the first handler to add metrics
        pipeline.addLast("sizeMetrics", new SizeMetricsHandler(metrics,
                MetricsConstants.CountKey.RequestSize.name(), MetricsConstants.CountKey.ResponseSize.name()));
        pipeline.addLast("channelGroupHandler", new ChannelGroupHandler(channels));

        // Handle closed channel exceptions, logging to the exception logger.
        pipeline.addLast("1", new ClosedChannelExceptionHandler(LoggerFactory
                .getLogger("EXCEPTION_LOGGER")));

        // Handlers added before the codec see raw buffers; those after it see decoded HTTP
        // messages.
        pipeline.addLast("codec", new Cloud9HttpServerCodec());

        // Add Request-Id header
        pipeline.addLast("addRequestId", new AddRequestIdHandler());
        // Placed after the codec so it reads the decoded request header. It strips the dispatch
        // header before the relay handlers run.
        pipeline.addLast("browserChannelMetrics", new LoopbackServerMetricsHandler());

        // Log HTTP traffic
        pipeline.addLast("PROXY", new HttpLoggingHandler(
                LoggerFactory.getLogger("HTTP_PROXY")));

        // Close the channel on exceptions.
        pipeline.addLast("errorhandler", new CloseOnExceptionHandler());

        // Guard against pipelining.
        pipeline.addLast("pipelining", new PipeliningDisabledHandler());

        // Strip the hop-by-hop headers before delivering it to the upstream
        pipeline.addLast("fixup", StripHopByHopHeadersHandler.getInstance());

        pipeline.addLast("browserChannelClose", new ServerMetricsCloseHandler());

        // Order matters: reject-https, then the SPDY relay when enabled, then reject-http last.
        // With SPDY disabled, requests go from reject-https straight to reject-http.
        pipeline.addLast("reject-https", new RejectHttpsHandler());

        if (!disableSpdy) {
            pipeline.addLast("spdyrelay",
                    new SpdyHttpRelayHandler(spdyConnectionFactory));
        }

        pipeline.addLast("reject-http", new RejectHttpHandler());

        return pipeline;
    }

    /**
     * Name of the metrics source used by this class.
     */
    private static final String METRICS_SOURCE = "LocalProxyPipeline";

}
