package com.amazon.cloud9.nettyclient;

import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.NullMetricsFactory;

import java.net.SocketAddress;

import org.jboss.netty.handler.codec.http.HttpRequest;

/**
 * A single HTTP call.
 */
public abstract class Call {
    /**
     * Shared default from NullMetricsFactory, so getMetrics returns non-null until setMetrics is
     * called.
     */
    private static final Metrics NULL_METRICS =
            new NullMetricsFactory().newMetrics();

    private HttpRequest request;
    private ResponseListener listener;
    private SocketAddress destination;
    private String host;
    private int port;
    private Metrics metrics = NULL_METRICS;
    private String requestId;

    /**
     * Sets the {@link HttpRequest} that will be made to the service.
     */
    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    /**
     * Gets the {@link HttpRequest} that will be made to the service.
     */
    public HttpRequest getRequest() {
        return request;
    }

    /**
     * Sets the listener that will be given the HTTP response asynchronously.
     */
    public void setResponseListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Gets the listener that will be given the HTTP response asynchronously.
     */
    public ResponseListener getResponseListener() {
        return listener;
    }

    /**
     * Sets the destination address (non-proxied).
     */
    public void setDestination(SocketAddress destination) {
        // Direct and proxied destinations are mutually exclusive. Only an earlier
        // setDestination(host, port) with a non-null host is rejected here.
        if (this.host != null) {
            throw new IllegalArgumentException(
                "setDestination should only be called once, was already set with: "
                    + this.host + ":" + this.port);
        }

        this.destination = destination;
    }

    /**
     * Gets the destination address (non-proxied)
     */
    public SocketAddress getDestination() {
        return destination;
    }


    /**
     * Sets the destination address (proxied).
     */
    public void setDestination(String host, int port) {
        // Mirror of the check above: rejected only if a non-null direct address was set earlier.
        if (this.destination != null) {
            throw new IllegalArgumentException(
                "setDestination should only be called once, was already set with: "
                    + this.destination);
        }
        this.host = host;
        this.port = port;
    }

    /**
     * Gets the host the call will be made to (only set if a proxied connection).
     */
    public String getHost() {
        return host;
    }

    /**
     * Gets the port the call will be made to (only set if a proxied connection).
     */
    public int getPort() {
        // Stays 0 unless a proxied destination was set.
        return port;
    }

    /**
     * Sets the {@link Metrics}.
     */
    public void setMetrics(Metrics metrics) {
        this.metrics = metrics;
    }

    /**
     * Gets the {@link Metrics}.
     */
    public Metrics getMetrics() {
        return metrics;
    }

    /**
     * Assigns an ID to this request for tracking purposes.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Gets the ID assigned to the request.
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Executes the HTTP call.
     */
    public abstract void execute();

    /**
     * Attempts to cancel the HTTP call.
     */
    public abstract void cancel();
}
