package com.amazon.cloud9;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.amazon.cloud9.annotation.NonnullByDefault;

/**
 * Connectivity checks that ask the platform at the time of the call, for code that holds only a
 * Context.
 */
@NonnullByDefault
public final class NetworkUtils {

    private NetworkUtils() {}

    public static boolean isConnected(final Context context) {
        final NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWithScreenOn(final Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive() && isConnected(context);
    }
}
