/*
 * Discovery handler that carries the DIAL client; DiscoveryResponseHandler uses that client's
 * executors and metrics factory.
 */
package com.amazon.cloud9.dial;

/**
 * Handler for the Discovery Provider
 */
public final class DiscoveryHandler implements com.amazon.cloud9.dial.discovery.DiscoveryHandler {

    public final Cloud9DIALClient client;


    public DiscoveryHandler(final Cloud9DIALClient client) {
        this.client = client;
    }
}
