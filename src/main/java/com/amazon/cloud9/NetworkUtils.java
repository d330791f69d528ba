package com.amazon.cloud9;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.amazon.cloud9.android.knobs.Knobs;

/**
 * Asks the device whether it can reach the network now.
 */
public final class NetworkUtils {

    /**
     * Set on devices whose connectivity is not reported, so that the network always counts as
     * reachable.
     */
    private static final String ASSUME_CONNECTIVITY_KNOB = "cloud9_assume_connectivity";

    private NetworkUtils() {
    }

    public static boolean isConnectivityAssumed() {
        return Knobs.get(ASSUME_CONNECTIVITY_KNOB, false);
    }

    public static boolean isConnected(Context context) {
        if (isConnectivityAssumed()) {
            return true;
        }
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the network is reachable and the screen is on, the time when background work that
     * the user may see is worth doing.
     */
    public static boolean isConnectedWithScreenOn(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power.isInteractive() && isConnected(context);
    }
}
