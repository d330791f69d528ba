package com.amazon.cloud9.nettyclient;

import com.amazon.coral.metrics.Metrics;

import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * A class that contains the context for a stream of asynchronous events on a
 * single HTTP connection.
 */
class HandlerContext {
    private final ResponseListener listener;
    private final HttpRequest request;
    private final ChannelPool pool;
    private final long requestStartTime;
    private final Metrics metrics;

    /**
     * Set after construction once a response arrives; null until then.
     */
    private HttpResponse response;

    /**
     * Whether the request is made over a proxy.
     */
    private final boolean isProxied;

    /**
     * Used to keep track of if the request was cancelled
     */
    private volatile boolean isCancelled;

    /**
     * No argument is checked; null values are stored as given.
     */
    public HandlerContext(HttpRequest request, ResponseListener listener,
                ChannelPool pool, long requestStartTime, Metrics metrics,
                boolean isProxied) {
        this.request = request;
        this.listener = listener;
        this.pool = pool;
        this.requestStartTime = requestStartTime;
        this.metrics = metrics;
        this.isProxied = isProxied;
    }

    public void setResponse(HttpResponse response) {
        this.response = response;
    }

    public HttpResponse getResponse() {
        return response;
    }

    /**
     * Gets the listener responsible for the context.
     */
    public ResponseListener getListener() {
        return listener;
    }

    /**
     * Gets the request responsible for the context.
     */
    public HttpRequest getHttpRequest() {
        return request;
    }

    /**
     * Gets the pool responsible for the context.
     */
    public ChannelPool getPool() {
        return pool;
    }

    /**
     * Gets the metrics recipient for the context.
     */
    public Metrics getMetrics() {
        return metrics;
    }

    /**
     * Gets if request call is being made over a proxy.
     */
    public boolean isProxied() {
        return isProxied;
    }

    /**
     * Gets the timestamp for when the request was started
     */
    public long getRequestStartTime() {
        return requestStartTime;
    }

    /**
     * Sets whether or not the request was cancelled
     */
    public void setIsCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    /**
     * Gets whether or not the request was cancelled
     */
    public boolean getIsCancelled() {
        return isCancelled;
    }
}
