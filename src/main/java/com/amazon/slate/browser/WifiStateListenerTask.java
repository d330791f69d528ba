/*
 * Applies a Wifi change to the listener's activity and has to run on the UI thread, since it
 * changes views and the adapter. A classId of 0 treats enabled as the Wifi-on state and, when it
 * is false, shows the enable-Wifi message; any other id treats enabled as connectivity and, when
 * it is false, shows the not-connected message. Both false branches clear the adapter before
 * hiding the list, and both true branches hide the error views and show the list.
 */
package com.amazon.slate.browser;

import android.view.View;

import org.chromium.base.metrics.RecordHistogram;

/**
 *  Updates the activity's UI after a change of the Wifi state (0) or of the connection (other ids)
 */
public final class WifiStateListenerTask implements Runnable {
    public final boolean enabled;
    public final WifiStateListener listener;
    /**
     * Only 0 selects the Wifi-state branch; every other value, negatives included, falls to
     * default.
     */
    public final int classId;

    @Override
    public final void run() {
        switch (classId) {
            case 0:
                    InstantShareActivity activity = listener.activity;

                    if (!enabled) {
                        activity.mAdapter.clear();

                        activity.toggleDeviceList(false);
                        activity.mConnectionError.setVisibility(View.GONE);
                        activity.toggleWifiError(true);

                        RecordHistogram.recordCount100Histogram(1, "InstantShare.Client.Wifi.Disconnected");
                    } else {
                        activity.mConnectionError.setVisibility(View.GONE);
                        activity.toggleWifiError(false);

                        activity.toggleDeviceList(true);
                    }

                    break;
            default:
                    activity = listener.activity;

                    if (!enabled) {
                        // The cleared list refills only from devices discovered afterwards.
                        activity.mAdapter.clear();

                        activity.toggleDeviceList(false);
                        activity.toggleWifiError(false);
                        activity.mConnectionError.setVisibility(View.VISIBLE);

                        RecordHistogram.recordCount100Histogram(1, "InstantShare.Client.Wifi.Disabled");
                    } else {
                        activity.mConnectionError.setVisibility(View.GONE);
                        activity.toggleWifiError(false);

                        activity.toggleDeviceList(true);
                    }

                    break;
        }
    }

    public WifiStateListenerTask (WifiStateListener listener, boolean enabled, int classId) {
        this.classId = classId;

        this.listener = listener;
        this.enabled = enabled;
    }
}
