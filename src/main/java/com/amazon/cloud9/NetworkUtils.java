package com.amazon.cloud9;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.annotation.NonnullByDefault;

/**
 * Connectivity checks that ask the platform at the time of the call, for code that holds only a
 * Context.
 */
@NonnullByDefault
public final class NetworkUtils {

    /**
     * Set on devices whose connectivity is not reported, so that the network always counts as
     * reachable.
     */
    private static final String ASSUME_CONNECTIVITY_KNOB = "cloud9_assume_connectivity";

    private NetworkUtils() {}

    public static boolean isConnectivityAssumed() {
        return Knobs.get(ASSUME_CONNECTIVITY_KNOB, false);
    }

    public static boolean isConnected(final Context context) {
        final NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWithScreenOn(final Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive() && isConnected(context);
    }
}
