/*
 * Logs the current Wi-Fi connection's IP address, signal strength and link speed, then the
 * detailed state of the Wi-Fi network from ConnectivityManager. The two steps are in separate try
 * blocks. A failure in the first is logged and the second still runs. A failure in the second is
 * logged and rethrown.
 */
package com.amazon.cloud9.diagnostic;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.amazon.cloud9.concurrency.AsyncFuture;

/**
 * Dumps Wifi status info
 *
 */
public class WifiStatusDiagnosticTask implements DiagnosticTask {
    /**
     * Activity for this task
     */
    private final Activity activity;

    public WifiStatusDiagnosticTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(DiagnosticTaskLogger diagnosticLogger, AsyncFuture<Void> onTaskSuiteCompleteFuture) throws Exception {
        try {
            // If the service or its connection info is null, a later call throws. The catch then
            // logs it and moves on to the network state.
            WifiManager mWifi=(WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo= mWifi.getConnectionInfo();
            diagnosticLogger.info("IP: " + intToIp(wifiinfo.getIpAddress()));
            // RSSI in dBm
            diagnosticLogger.info("Signal strength: " + wifiinfo.getRssi());
            // the linkspeed is in Mbps
            diagnosticLogger.info("Link speed: " + wifiinfo.getLinkSpeed());
        } catch (Exception e) {
            diagnosticLogger.error("An error occurred while executing task: "
                + getClass(), e);
        }

        try {
            ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = null;
            // A missing ConnectivityManager leaves ni null. That case is logged as "Not Available"
            // instead of failing.
            if (cm != null) {
                ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            }
            diagnosticLogger.info("Network status: "
                + ((ni == null)?
                    "Not Available"
                    : ni.getDetailedState().toString()));
        } catch (Exception e) {
            diagnosticLogger.error("An error occurred while executing task: "
                + getClass(), e);
            throw e;
        }

    }
    // WifiInfo.getIpAddress() stores the first octet in the lowest byte
    private static String intToIp(int i) {
        // Each octet is shifted into the low byte and masked with 0xFF. The top octet uses >>> so
        // the sign bit is not carried in. Example: 0x0100A8C0 gives 192.168.0.1.
        return ( i & 0xFF) + "." +
               ( i >> 8 & 0xFF) + "." +
               ( i >> 16 & 0xFF) + "." +
               ( i >>> 24 );
    }

}
