/*
 * Shared plumbing for one-shot socket requests that run as Runnables. It holds the client id, the
 * target endpoint, the executor on which results are delivered, and the metrics sink. Subclasses
 * set mRequestStartTime, call configureSocketAndConnect, and later pass stopRequestTimer's value
 * to publishRequestMetrics. Every metric name is built from the subclass's getMetricPrefix plus a
 * fixed suffix.
 */
package com.amazon.cloud9.instantshare.client.requests;

import com.amazon.cloud9.instantshare.client.ServiceEndpointInfo;
import com.amazon.cloud9.instantshare.common.metrics.MetricsFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.Executor;

import org.slf4j.Logger;

public abstract class InstantShareRequestBase implements Runnable {

    /**
     * Zero means the request has not started; stopRequestTimer depends on this default to return
     * -1.
     */
    public long mRequestStartTime;

    /**
     * The trailing Z writes a numeric zone offset such as +0000, so the receiver gets an absolute
     * time.
     */
    protected static final String PROTOCOL_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ssZ";

    /**
     * Both timeouts are in milliseconds; the read timeout makes a blocked read throw
     * SocketTimeoutException after five seconds.
     */
    protected static final int SOCKET_TIMEOUT = 5000;
    protected static final int CONNECT_TIMEOUT = 5000;

    public final String mClientId;
    public final ServiceEndpointInfo mEndpointInfo;
    public final Executor mCallbackExecutor;
    public final MetricsFactory mMetricsFactory;

    public InstantShareRequestBase(
        final String clientId,
        final ServiceEndpointInfo serviceEndpointInfo,
        final Executor callbackExecutor,
        final MetricsFactory metricsFactory) {

        mClientId = clientId;
        mEndpointInfo = serviceEndpointInfo;
        mCallbackExecutor = callbackExecutor;
        mMetricsFactory = metricsFactory;
    }

    /**
     * Close failures are only logged, so cleanup never replaces the exception or result already
     * being handled.
     */
    public static void closeSocket(Socket socket, Logger log) {
        try {
            socket.close();
        } catch (IOException e) {
            log.error("Error closing socket during cleanup", e);
        }
    }

    public abstract String getMetricPrefix();

    public final void publishRequestMetrics(
        final long requestTimeMs,
        final boolean error,
        final boolean socketConnectTimeout,
        final boolean socketReadTimeout) {

        // The error count is published as 1 or 0 on every call, which records successes as well as
        // failures. A -1 time from stopRequestTimer skips only the timer metric.
        mMetricsFactory.publishCountMetric(error ? 1 : 0,
            MetricsFactory.buildMetricName(getMetricPrefix(), "Error"));
        if (requestTimeMs != -1) {
            mMetricsFactory.publishTimerMetric(requestTimeMs,
                MetricsFactory.buildMetricName(getMetricPrefix(), "RequestTime"));
        }
        mMetricsFactory.publishCountMetric(socketConnectTimeout ? 1 : 0,
            MetricsFactory.buildMetricName(getMetricPrefix(), "SocketConnectTimeout"));
        mMetricsFactory.publishCountMetric(socketReadTimeout ? 1 : 0,
            MetricsFactory.buildMetricName(getMetricPrefix(), "SocketReadTimeout"));
    }

    public final void publishSocketReadMetric(final long socketReadTimeMs) {
        mMetricsFactory.publishTimerMetric(socketReadTimeMs,
            MetricsFactory.buildMetricName(getMetricPrefix(), "SocketReadTime"));

    }

    public final void configureSocketAndConnect(final Socket socket) throws SocketException, IOException {
        // The read timeout is set before connecting so it applies to every later read on this
        // socket.
        socket.setSoTimeout(SOCKET_TIMEOUT);
        long socketConnectTime = System.currentTimeMillis();
        socket.connect(new InetSocketAddress(mEndpointInfo.mServiceUrl, mEndpointInfo.mServicePort),
            CONNECT_TIMEOUT);
        // Connect time is published only when connect returns; a timeout or other failure throws
        // before this line.
        socketConnectTime = System.currentTimeMillis() - socketConnectTime;
        mMetricsFactory.publishTimerMetric(socketConnectTime,
            MetricsFactory.buildMetricName(getMetricPrefix(), "SocketConnectTime"));
    }

    // Returns the time elapsed since the request started, or -1 if the request was never started.
    public final long stopRequestTimer() {
        if (mRequestStartTime == 0) {
            return -1;
        }
        return System.currentTimeMillis() - mRequestStartTime;
    }
}
