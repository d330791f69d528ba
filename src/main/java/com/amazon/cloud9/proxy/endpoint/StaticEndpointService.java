/*
 * Gives one fixed endpoint, auth token and secure flag to change listeners. Each listener gets
 * them at once when it registers, and every listener gets them again on each invalidateEndpoints
 * call. freshenEndpoints starts that resend only if nothing has set the initialized flag yet.
 * Secure mode is fixed when the object is built.
 */
package com.amazon.cloud9.proxy.endpoint;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StaticEndpointService implements EndpointService
{
    /**
     * Kept in registration order with duplicates allowed, so a listener added twice is told twice
     * on each resend.
     */
    private final List<EndpointChangeListener> listeners = new LinkedList<EndpointChangeListener>();

    private final String authToken;
    private final List<InetSocketAddress> endpoints;
    private final boolean useSecureConnection;

    /**
     * Set by the first invalidate or freshen; once it is true, freshenEndpoints does nothing.
     */
    private AtomicBoolean endpointsInitialized = new AtomicBoolean(false);

    private final Logger log = LoggerFactory.getLogger(StaticEndpointService.class);

    public StaticEndpointService(String token, InetSocketAddress endpoint, boolean useSecureConnection)
    {
        this.authToken = token;
        // A list that cannot change and always holds exactly one entry, even if endpoint is null.
        this.endpoints = Collections.singletonList(endpoint);
        this.useSecureConnection = useSecureConnection;
    }

    public void registerEndpointChangeListener(EndpointChangeListener listener)
    {
        listeners.add(listener);
        listener.onChange(authToken, endpoints, useSecureConnection);
    }

    /**
     * Marks the endpoints as initialized and sends the static endpoint
     * to every registered listener again.
     */
    public void invalidateEndpoints()
    {
        endpointsInitialized.set(true);
        for (EndpointChangeListener l : listeners) {
            l.onChange(authToken, endpoints, useSecureConnection);
        }
    }

    public void freshenEndpoints()
    {
        // Only a call that finds the flag still false sends; after any earlier invalidate or
        // freshen, it returns without sending.
        if (endpointsInitialized.compareAndSet(false, true)) {
            invalidateEndpoints();
        }
    }

    @Override
    public void setSecureMode(boolean isSecure)
    {
        // The call is ignored apart from the warning, because useSecureConnection is final.
        log.warn("Cannot update secure mode for a StaticEndpointService");
    }
}
