/*
 * Caches the active network and whether the screen is interactive, so callers can ask without
 * querying the platform each time. initialize builds the instance, takes a first reading, and
 * registers one receiver for the connectivity, screen-on and screen-off broadcasts. The receiver
 * writes volatile fields that the query methods read. Only connectivity broadcasts post a
 * NetworkInfoChangedEvent, and it carries the new info, which may be null. getInstance throws
 * until initialize has run.
 */
package com.amazon.cloud9;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.event.NetworkInfoChangedEvent;

import javax.annotation.CheckForNull;

/**
 * Keeps the device's current network connection and screen state, refreshed from the
 * connectivity and screen broadcasts. Each connectivity change is posted as a
 * {@link NetworkInfoChangedEvent} on the application's event manager.
 */
@NonnullByDefault
public class NetworkInfoCache {

    /**
     * The kinds of network a connection can be on.
     */
    public enum NetworkType {
        WIFI, MOBILE, OTHER, NONE
    }

    @CheckForNull
    private static NetworkInfoCache instance;

    private final ConnectivityManager connectivityManager;
    private final TelephonyManager telephonyManager;
    @CheckForNull
    private volatile NetworkInfo networkInfo;
    private volatile boolean screenOn;

    private NetworkInfoCache(final Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only the starting value comes from isInteractive; after that, only the screen broadcasts
        // change it.
        screenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /**
     * Creates the cache and registers it for the broadcasts. Call once, with the application.
     */
    public static synchronized void initialize(final BrowserApplication application) {
        final NetworkInfoCache cache = new NetworkInfoCache(application);
        final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    cache.screenOn = true;
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    cache.screenOn = false;
                } else {
                    final NetworkInfo info = cache.connectivityManager.getActiveNetworkInfo();
                    cache.networkInfo = info;
                    application.getEventManager().post(new NetworkInfoChangedEvent(info));
                }
            }
        }, filter);
        // The instance is published last, so getInstance never returns a cache whose receiver is
        // not yet registered.
        instance = cache;
    }

    public static NetworkInfoCache getInstance() {
        final NetworkInfoCache cache = instance;
        if (cache == null) {
            throw new IllegalStateException("NetworkInfoCache is not initialized");
        }
        return cache;
    }

    @CheckForNull
    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    public boolean isConnected() {
        final NetworkInfo info = networkInfo;
        return info != null && info.isConnected();
    }

    /**
     * True only while the screen is on and a network is connected. Each part is as fresh as the
     * last broadcast that changed it.
     */
    public boolean isConnectedWithScreenOn() {
        return screenOn && isConnected();
    }

    public NetworkType getCurrentNetworkType() {
        final NetworkInfo info = networkInfo;
        // A network that is known but not connected counts as NONE, just like no network at all.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            // Every other ConnectivityManager type is reported as OTHER.
            default:
                return NetworkType.OTHER;
        }
    }

    public boolean isOnWifi() {
        return getCurrentNetworkType() == NetworkType.WIFI;
    }

    public boolean isOnMobile() {
        return getCurrentNetworkType() == NetworkType.MOBILE;
    }

    /**
     * The name of the mobile network's operator while on a mobile network, else null.
     */
    @CheckForNull
    public String getCurrentNetworkOperator() {
        // With no telephony manager the result is null rather than an exception. An empty operator
        // name is also returned as null, so callers need only one check.
        if (!isOnMobile() || telephonyManager == null) {
            return null;
        }
        final String operator = telephonyManager.getNetworkOperatorName();
        return operator == null || operator.isEmpty() ? null : operator;
    }
}
