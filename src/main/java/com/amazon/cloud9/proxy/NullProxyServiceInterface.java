package com.amazon.cloud9.proxy;

import com.amazon.cloud9.proxy.endpoint.EndpointInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.annotation.CheckForNull;

/**
 * Null proxy service interface.
 *
 */
public class NullProxyServiceInterface implements ProxyServiceInterface {
    /**
     * Singleton constructor.
     */
    private NullProxyServiceInterface() {
    }
    
    /**
     * Default instance.
     */
    public static final NullProxyServiceInterface INSTANCE = new NullProxyServiceInterface();

    @Override
    public void onCloudEnabled(boolean useSecureConnection) {
        // Throwing here makes any attempt to turn the cloud on fail at once, rather than appearing
        // to succeed.
        throw new IllegalStateException("Proxy service is not available");
    }

    @Override
    public void onCloudDisabled() {
        throw new IllegalStateException("Proxy service is not available");
    }

    @Override
    public boolean isSpdyHealthy() {
        return false;
    }

    @Override
    public boolean isCloudEnabled() {
        return false;
    }

    @Override
    public Collection<ProxyStatusListener.Status> getHistory() {
        // Collections.emptyList is immutable, so callers cannot add entries to this history.
        return Collections.emptyList();
    }

    @Override
    public void addStatusListener(ProxyStatusListener listener) {
        throw new IllegalStateException("Proxy service is not available");
    }

    @Override
    public void removeStatusListener(ProxyStatusListener listener) {
        throw new IllegalStateException("Proxy service is not available");
    }
    
    @Override
    @CheckForNull
    public EndpointInfo resolveProxy(String url,
            Map<String, String> headers, String method) {
        // Returns null for every url, headers and method. Callers honour @CheckForNull by treating
        // null as "no proxy endpoint".
        return null;
    }

    @Override
    @CheckForNull
    public EndpointInfo resolveProxy() {
        return null;
    }
}
