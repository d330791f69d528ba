package com.amazon.cloud9.proxy.endpoint;

import com.amazon.cloud9.discovery.model.GetClientConfigResponse;
import com.amazon.cloud9.discovery.model.GetClientConfigUrlResponse;
import com.amazon.cloud9.discovery.model.GetEndpointsResponse;
import com.amazon.cloud9.proxy.endpoint.model.DiscoveryClient;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * Implementation of the DiscoveryClient interface that performs some generic functions such as
 * decoding JSON responses and metrics processing.
 */
public abstract class AbstractDiscoveryClient implements DiscoveryClient {
    /**
     * These strings are recorded as the Operation property of each request's metrics. Renaming one
     * changes the reported metric dimensions.
     */
    static final String GET_ENDPOINTS_OPERATION = "getEndpoints";
    static final String GET_CONFIG_OPERATION = "getConfig";
    static final String GET_CONFIG_URL_OPERATION = "getUrl";
    static final String METRIC_SOURCE = "DiscoveryClient";

    /**
     * @see MetricsFactory
     */
    protected final MetricsFactory metricsFactory;

    /**
     * Constructor taking a metrics factory
     * @param metricsFactory            MetricsFactory for instantiating Metrics instances for each
     *                                  request
     * @see MetricsFactory
     */
    public AbstractDiscoveryClient(final MetricsFactory metricsFactory) {
        this.metricsFactory = metricsFactory;
    }

    /**
     * Deprecated but still served. It follows the same pattern as getClientConfig, with its own
     * operation name.
     */
    @Deprecated
    @Override
    public GetClientConfigUrlResponse
            getClientConfigUrl(final InetSocketAddress endpoint)
                    throws EndpointException {

        // Each call needs its own Metrics instance because CallableWithMetrics closes it when the
        // call ends.
        Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Source",
            METRIC_SOURCE);
        metrics.addProperty("Operation",
            GET_CONFIG_URL_OPERATION);

        // The raw fetch is wrapped in a Callable rather than run here, so it only executes inside
        // manager.call(), under the metrics wrapper.
        JsonDecodingCallable<GetClientConfigUrlResponse>
                decoder =
                        new JsonDecodingCallable<GetClientConfigUrlResponse>(
                            GetClientConfigUrlResponse.class, new Callable<byte[]>() {

                                @Override
                                public byte[] call() throws EndpointException {
                                    return getClientConfigUrlRaw(endpoint);
                                }
                            });

        CallableWithMetrics<GetClientConfigUrlResponse>
                manager =
                        new CallableWithMetrics<GetClientConfigUrlResponse>(metrics, decoder);
        // Every failure reaches callers as a new EndpointException wrapping the cause. This
        // includes an EndpointException thrown by the raw fetch, which ends up wrapped a second
        // time.
        try {
            return manager.call();
        } catch (Exception e) {
            throw new EndpointException(e);
        }
    }

    @Override
    public GetEndpointsResponse getEndpoints(final InetSocketAddress endpoint)
            throws EndpointException {
        Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Source",
            METRIC_SOURCE);
        metrics.addProperty("Operation",
            GET_ENDPOINTS_OPERATION);

        JsonDecodingCallable<GetEndpointsResponse>
                decoder =
                        new JsonDecodingCallable<GetEndpointsResponse>(
                            GetEndpointsResponse.class, new Callable<byte[]>() {

                                // getEndpointsRaw declares several checked exceptions instead of
                                // EndpointException. They propagate out of call() and are wrapped
                                // by the catch below.
                                @Override
                                public byte[] call() throws ExecutionException, TimeoutException,
                                        InterruptedException, IOException {
                                    return getEndpointsRaw(endpoint);
                                }
                            });

        // This operation uses EndpointCallableWithMetrics while the other two use
        // CallableWithMetrics. Keep that difference in mind before merging these near-identical
        // methods.
        EndpointCallableWithMetrics<GetEndpointsResponse>
                manager =
                        new EndpointCallableWithMetrics<GetEndpointsResponse>(metrics, decoder);
        try {
            return manager.call();
        } catch (Exception e) {
            throw new EndpointException(e);
        }
    }

    @Override
    public GetClientConfigResponse
            getClientConfig(final InetSocketAddress endpoint) throws EndpointException {

        // Fresh Metrics per call, as in getEndpoints.
        Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Source",
            METRIC_SOURCE);
        metrics.addProperty("Operation",
            GET_CONFIG_OPERATION);

        JsonDecodingCallable<GetClientConfigResponse>
                decoder =
                        new JsonDecodingCallable<GetClientConfigResponse>(
                            GetClientConfigResponse.class, new Callable<byte[]>() {

                                @Override
                                public byte[] call() throws Exception {
                                    return getClientConfigRaw(endpoint);
                                }
                            });

        CallableWithMetrics<GetClientConfigResponse>
                manager =
                        new CallableWithMetrics<GetClientConfigResponse>(metrics, decoder);
        try {
            return manager.call();
        } catch (Exception e) {
            throw new EndpointException(e);
        }
    }

    /**
     * Returns the JSON blob raw for getClientConfig
     *
     * @param endpoint host to use
     * @return JSON blob raw for getClientConfig response
     * @throws EndpointException if error occurs
     */
    protected abstract byte[] getClientConfigRaw(final InetSocketAddress endpoint)
            throws EndpointException;

    /**
     * Returns the JSON blob raw for getClientConfigUrl
     *
     * @param endpoint host to use
     * @return JSON blob raw for getClientConfigUrl response
     * @throws EndpointException if error occurs
     */
    @Deprecated
    protected abstract byte[] getClientConfigUrlRaw(final InetSocketAddress endpoint)
            throws EndpointException;

    /**
     * Returns the JSON blob raw for getEndpoints
     *
     * @param endpoint host to use
     * @return JSON blob raw for getEndpoints response
     * @throws ExecutionException if error occurs
     * @throws IOException if error occurs
     * @throws InterruptedException if error occurs
     * @throws TimeoutException if error occurs
     */
    protected abstract byte[] getEndpointsRaw(final InetSocketAddress endpoint)
            throws InterruptedException, TimeoutException, IOException, ExecutionException;
}
