/*
 * ConnectivityManager network callback that mirrors network availability into the owning
 * InstantShareWifiManager. Each event first records the connected flag, then notifies the listener
 * only if one is attached and its mIsEnabled is set. The notification is posted to the activity's
 * UI thread because these callbacks arrive off the main thread, and it uses kind 1, the same kind
 * the broadcast path uses for connectivity changes.
 */
package com.amazon.slate.browser;

import android.net.ConnectivityManager;
import android.net.Network;

public final class InstantShareWifiManager$NetworkConnectionCallback
        extends ConnectivityManager.NetworkCallback {
    public final InstantShareWifiManager wifiManager;

    public InstantShareWifiManager$NetworkConnectionCallback(InstantShareWifiManager wifiManager) {
        super();
        this.wifiManager = wifiManager;
    }

    @Override
    public final void onAvailable(Network network) {
        InstantShareWifiManager wifiManager = this.wifiManager;
        wifiManager.mIsConnected = true;
        WifiStateListener listener = wifiManager.mListener;
        if (listener == null || !listener.mIsEnabled) return;
        listener.activity.runOnUiThread(
                new WifiStateListenerTask(listener, true, 1));
    }

    @Override
    public final void onLost(Network network) {
        InstantShareWifiManager wifiManager = this.wifiManager;
        wifiManager.mIsConnected = false;
        WifiStateListener listener = wifiManager.mListener;
        if (listener == null || !listener.mIsEnabled) return;
        listener.activity.runOnUiThread(
                new WifiStateListenerTask(listener, false, 1));
    }
}
