package com.amazon.slate.parentmonitoring;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateApplicationObserver;

import J.N;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.WebContents;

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

    public static ParentMonitoringService getInstance() {
        return ParentMonitoringService$InstanceHolder.INSTANCE;
    }

    public boolean isParentMonitoringEnabled() {
        return mParentMonitoringEnabled;
    }

    /** Starts watching the parental controls (the composited activity's start): reads the setting and checks once. */
    public void initialize(android.app.Activity activity) {
        mParentMonitoringEnabled = N.MemEJxtf(com.amazon.slate.settings.SlatePrefServiceBridge.getInstance());
        checkAndHandleMonitoring(1);
        com.amazon.slate.TabletSlateApplication.addObserver(this);
    }

    /**
     * Subscribes the tab's web contents to the shared bridge, creating the bridge and its native
     * peer on first use, as SlateTab does for each tab it initialises.
     */
    public void setParentMonitoringEnabledForTab(Tab tab) {
        if (mParentMonitoringBridge == null) {
            ParentMonitoringBridge bridge = new ParentMonitoringBridge();
            bridge.mNativeParentMonitoringBridge = N.M263WfVg(bridge);
            mParentMonitoringBridge = bridge;
        }
        WebContents webContents = tab.getWebContents();
        N.MNOZS4Se(mParentMonitoringBridge.mNativeParentMonitoringBridge, mParentMonitoringBridge, webContents);
    }

    /** Checks the device's parental controls for a change, for the given reason (1 start, 3 broadcast). */
    public void checkAndHandleMonitoring(int source) {}
}
