/*
 * Declares the proxy service operations: switching cloud mode on or off, querying that state and
 * SPDY health, status history and listener registration, and resolving a proxy endpoint with or
 * without request details.
 */
package com.amazon.cloud9.proxy;

import com.amazon.cloud9.proxy.endpoint.EndpointInfo;

import java.util.Collection;
import java.util.Map;

/* methods exposed by the proxy service */
public interface ProxyServiceInterface {
    public Collection<ProxyStatusListener.Status> getHistory();

    public void onCloudEnabled(boolean useSecureConnection);

    public void onCloudDisabled();

    public boolean isCloudEnabled();

    public boolean isSpdyHealthy();

    // events exposed by the proxy service
    public void addStatusListener(ProxyStatusListener statusListener);

    public void removeStatusListener(ProxyStatusListener statusListener);

    /**
     * ProxyServiceInterfaceHolder forwards both overloads to its delegate unchanged.
     */
    public EndpointInfo resolveProxy(
            final String requestedUrl, final Map<String, String> requestHeaders, String method);

    public EndpointInfo resolveProxy();
}
