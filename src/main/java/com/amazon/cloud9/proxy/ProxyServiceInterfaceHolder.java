/*
 * Forwards every ProxyServiceInterface call unchanged to a delegate that can be swapped at
 * runtime; ProxyClient builds on it. Each call reads the field once, so a swap affects only later
 * calls.
 */
package com.amazon.cloud9.proxy;

import com.amazon.cloud9.proxy.endpoint.EndpointInfo;

import java.util.Collection;
import java.util.Map;

public class ProxyServiceInterfaceHolder implements ProxyServiceInterface {
    /**
     * Volatile, so a delegate set on one thread is seen by the others without locking; a null
     * delegate makes every forwarding method throw NullPointerException.
     */
    private volatile ProxyServiceInterface delegate;

    public ProxyServiceInterfaceHolder(ProxyServiceInterface delegate) {
        this.delegate = delegate;
    }

    protected ProxyServiceInterface getDelegate() {
        return delegate;
    }

    /**
     * Calls already running keep the old delegate, and listeners added earlier stay registered
     * with it, so a later removeStatusListener goes to the new one.
     */
    protected void setDelegate(ProxyServiceInterface newDelegate) {
        delegate = newDelegate;
    }

    @Override
    public Collection<ProxyStatusListener.Status> getHistory() {
        return delegate.getHistory();
    }

    @Override
    public void onCloudEnabled(boolean useSecureConnection) {
        delegate.onCloudEnabled(useSecureConnection);
    }

    @Override
    public void onCloudDisabled() {
        delegate.onCloudDisabled();
    }

    @Override
    public boolean isCloudEnabled() {
        return delegate.isCloudEnabled();
    }

    @Override
    public boolean isSpdyHealthy() {
        return delegate.isSpdyHealthy();
    }

    @Override
    public void addStatusListener(ProxyStatusListener statusListener) {
        delegate.addStatusListener(statusListener);
    }

    @Override
    public void removeStatusListener(ProxyStatusListener statusListener) {
        delegate.removeStatusListener(statusListener);
    }

    @Override
    public EndpointInfo resolveProxy(String requestedUrl, Map<String, String> requestHeaders, String method) {
        return delegate.resolveProxy(requestedUrl, requestHeaders, method);
    }

    @Override
    public EndpointInfo resolveProxy() {
        return delegate.resolveProxy();
    }
}
