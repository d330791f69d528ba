/*
 * Asynchronous host-name lookup: getByName returns nothing and reports the resolved address or the
 * failure through the listener instead.
 */
package com.amazon.cloud9.httpclient;

import com.amazon.coral.metrics.Metrics;

import java.net.InetAddress;

public interface InetAddressResolver {
    public interface InetAddressListener {

        public void onSuccess(InetAddress address);

        public void onFailure(Throwable cause);

    }

    void getByName(Metrics metrics,
                          String host, InetAddressListener listener);
}
