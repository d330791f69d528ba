/*
 * BroadcastReceiver that keeps two flags, Wi-Fi enabled and connected, and forwards their changes
 * to a WifiStateListener. The constructor seeds both flags from the system services; onReceive
 * then updates them from Wi-Fi state and connectivity broadcasts, and NetworkConnectionCallback
 * also writes mIsConnected. Only real changes are forwarded, always on the listener activity's UI
 * thread. Enable changes use kind 0 and are also copied into listener.mIsEnabled; connectivity
 * changes use kind 1 and are sent only while the listener's mIsEnabled is set.
 */
package com.amazon.slate.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public final class InstantShareWifiManager extends BroadcastReceiver {
    public final InstantShareActivity mContext;
    public final ConnectivityManager mConnectivityManager;
    public WifiStateListener mListener;
    public InstantShareWifiManager$NetworkConnectionCallback mNetworkCallback;
    public boolean mIsConnected;
    public boolean mIsEnabled;
    public boolean mIsRegistered;

    public InstantShareWifiManager(
            InstantShareActivity context,
            InstantShareMetricsFactory instantShareMetricsFactory) {
        mContext = context;
        mConnectivityManager =
                (ConnectivityManager)
                        context.getApplicationContext().getSystemService("connectivity");
        WifiManager wifiManager =
                (WifiManager)
                        context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Network type 1 is ConnectivityManager.TYPE_WIFI; a null result counts as disconnected.
        NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(1);
        mIsConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        mIsEnabled = wifiManager.isWifiEnabled();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        // Broadcasts are ignored while mIsRegistered is false, so events delivered then change no
        // flag.
        if (!mIsRegistered) return;
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            if (intent.hasExtra(WifiManager.EXTRA_WIFI_STATE)) {
                // Only state 3, WIFI_STATE_ENABLED, counts as enabled. A missing value defaults to
                // WIFI_STATE_UNKNOWN, and transitional states such as enabling count as off.
                boolean enabled =
                        intent.getIntExtra(
                                        WifiManager.EXTRA_WIFI_STATE,
                                        WifiManager.WIFI_STATE_UNKNOWN)
                                == 3;
                if (enabled != mIsEnabled) {
                    mIsEnabled = enabled;
                    WifiStateListener listener = mListener;
                    if (listener != null) {
                        listener.mIsEnabled = enabled;
                        listener.activity.runOnUiThread(
                                new WifiStateListenerTask(
                                        listener, enabled, 0));
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            boolean connected = mIsConnected;
            // EXTRA_NO_CONNECTIVITY takes precedence over EXTRA_NETWORK_INFO; with neither extra
            // the current flag is kept, so nothing is reported. Example: while connected, an
            // intent with no-connectivity true gives false, which differs, so the flag flips and
            // an enabled listener hears false.
            if (intent.hasExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
                connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            } else if (intent.hasExtra(ConnectivityManager.EXTRA_NETWORK_INFO)) {
                NetworkInfo networkInfo =
                        (NetworkInfo)
                                intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
            }
            if (connected != mIsConnected) {
                mIsConnected = connected;
                WifiStateListener listener = mListener;
                if (listener != null
                        && listener.mIsEnabled) {
                    listener.activity.runOnUiThread(
                            new WifiStateListenerTask(
                                    listener, connected, 1));
                }
            }
        }
    }
}
