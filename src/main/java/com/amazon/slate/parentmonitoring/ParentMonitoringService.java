package com.amazon.slate.parentmonitoring;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateApplicationObserver;

/**
 * Whether a parent monitors this profile's browsing (read from the browser's preference when the
 * browser starts on an Amazon device). While monitoring is on, the browsing history goes to the
 * parent through the bridge and private browsing is not offered. The device's parental controls
 * that switch it are not part of this host, so a check finds no change.
 */
public class ParentMonitoringService implements SlateApplicationObserver {
    public SlateActivity mActivity;
    public boolean mParentMonitoringEnabled;
    public ParentMonitoringBridge mParentMonitoringBridge;

    /** Checks the device's parental controls for a change, for the given reason (1 start, 3 broadcast). */
    public void checkAndHandleMonitoring(int source) {}
}
