/*
 * Implements getEndpoints for all subclasses, which only supply getEndpointsRaw. Each call tags a
 * fresh Metrics with its source and operation, then wraps the subclass's raw byte fetch in a JSON
 * decoder for GetEndpointsResponse. That decoder runs inside CallableWithMetrics, which records
 * latency and errors and closes the metrics when the call ends.
 */
package com.amazon.cloud9.proxy.endpoint;

import com.amazon.cloud9.discovery.model.GetEndpointsResponse;
import com.amazon.cloud9.proxy.endpoint.model.EndpointDirectorService;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

public abstract class AbstractEndpointDirectorService implements EndpointDirectorService {
    private static final String GET_ENDPOINTS_OPERATION = "getEndpoints";
    private static final String METRIC_SOURCE = "EndpointDirectorService";
    private final MetricsFactory metricsFactory;

    public AbstractEndpointDirectorService(final MetricsFactory metricsFactory) {
        this.metricsFactory = metricsFactory;
    }

    @Override
    public GetEndpointsResponse getEndpoints(final InetSocketAddress endpoint)
            throws EndpointException {

        // A new Metrics is created for every call because CallableWithMetrics closes the one it is
        // given.
        Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Source", METRIC_SOURCE);
        metrics.addProperty("Operation", GET_ENDPOINTS_OPERATION);

        JsonDecodingCallable<GetEndpointsResponse>
                decoder =
                        new JsonDecodingCallable<GetEndpointsResponse>(GetEndpointsResponse.class,
                            new Callable<byte[]>() {
                                @Override
                                public byte[] call() throws EndpointException {
                                    // The fetch is deferred until the decoder runs, so its time
                                    // and any failure are counted inside the metrics wrapper.
                                    return getEndpointsRaw(endpoint);
                                }
                            });

        CallableWithMetrics<GetEndpointsResponse>
                manager =
                        new CallableWithMetrics<GetEndpointsResponse>(metrics, decoder);
        try {
            return manager.call();
        } catch (Exception e) {
            // Any failure, whether from fetching, decoding or metrics, reaches the caller as an
            // EndpointException wrapping the cause.
            throw new EndpointException(e);
        }
    }

    /**
     * Returns the JSON blob for getEndpoints
     * @param endpoint Director host to use for getting endpoints
     * @return JSON blob for getEndpoints response
     * @throws EndpointException if error occurs
     */
    protected abstract byte[] getEndpointsRaw(final InetSocketAddress endpoint)
            throws EndpointException;
}
