package com.amazon.cloud9.proxy.endpoint;

import java.net.InetSocketAddress;

/**
 * Receives per-connection latency from ConnectLatencyChannelHandler, in milliseconds measured on a
 * monotonic clock.
 */
public interface ConnectLatencyListener {

    /**
     * Called when a connection has been established with the specified endpoint.
     *
     * @param endpoint the connected endpoint
     * @param elapsedTimeMillis the time elapsed between requesting the connection and it being
     *            successfully established
     */
    void onConnectComplete(InetSocketAddress endpoint, long elapsedTimeMillis);
}
