/*
 * Wraps another EndpointService and forwards every call to it, but drops invalidateEndpoints and
 * freshenEndpoints with a debug log when Android reports no connected active network. Listener
 * registration and secure-mode changes pass through whatever the connectivity, so they are never
 * lost. The ConnectivityManager is looked up once in the constructor and queried again on each
 * guarded call.
 */
package com.amazon.cloud9.proxy.endpoint;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkAwareEndpointService implements EndpointService {
    private static Logger logger = LoggerFactory.
            getLogger(NetworkAwareEndpointService.class);

    private EndpointService delegate;
    private ConnectivityManager connectivityManager;

    public NetworkAwareEndpointService(EndpointService delegate,
            Context ctx) {
        this.delegate = delegate;
        connectivityManager = (ConnectivityManager)ctx.
                getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void registerEndpointChangeListener(EndpointChangeListener listener) {
        delegate.registerEndpointChangeListener(listener);
    }

    @Override
    public void invalidateEndpoints() {
        if (haveNetwork()) {
            delegate.invalidateEndpoints();
        } else {
            logger.debug("Network is down. Not calling invalidateEndpoints()");
        }
    }

    @Override
    public void freshenEndpoints() {
        if (haveNetwork()) {
            delegate.freshenEndpoints();
        } else {
            logger.debug("Network is down. Not calling freshenEndpoints()");
        }
    }

    /**
     * A null from getActiveNetworkInfo means there is no default network; a network that exists
     * but is still connecting or has dropped also fails isConnected and counts as down.
     */
    private boolean haveNetwork() {
        NetworkInfo activeNetwork = connectivityManager.
                getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void setSecureMode(boolean useSecure) {
        delegate.setSecureMode(useSecure);
    }
}
