/*
 * Immutable host and port pair; the host may be null when address resolution failed.
 */
package com.amazon.cloud9.instantshare.client;

public final class ServiceEndpointInfo {

    public final String mServiceUrl;
    public final int mServicePort;

    public ServiceEndpointInfo(final String serviceUrl, final int port) {
        mServiceUrl = serviceUrl;
        mServicePort = port;
    }
}
