package com.amazon.slate.parentmonitoring;

import android.content.Context;

import com.amazon.pm.api.PMEventHelper;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateApplicationObserver;
import com.amazon.slate.metrics.ParentMonitoringMetrics;

import J.N;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabClosureParams;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;
import org.chromium.content_public.browser.WebContents;

/**
 * Whether a parent monitors this profile's browsing (read from the browser's preference when the
 * browser starts on an Amazon device, then from the device's parental monitoring setting on each
 * check). While monitoring is on, the browsing history goes to the parent through the bridge and
 * private browsing is not offered; turning it on leaves private browsing.
 */
public class ParentMonitoringService implements SlateApplicationObserver {
    /** What started a check; passed to it as the constant's ordinal plus one. */
    public enum StatusChangeSource {
        ACTIVITY_START,
        APPLICATION_FOREGROUND,
        BROADCAST,
    }

    public SlateActivity mActivity;
    public boolean mParentMonitoringEnabled;
    public ParentMonitoringBridge mParentMonitoringBridge;
    public final org.chromium.base.ObserverList<ParentMonitoringServiceObserver> mObservers =
            new org.chromium.base.ObserverList<>();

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

    @Override
    public void onApplicationToForeground() {
        checkAndHandleMonitoring(2);
    }

    /**
     * Reads the device's parental monitoring setting and, when it changed, takes it on: turning
     * monitoring on closes the private tabs. The source is a StatusChangeSource's ordinal plus one.
     */
    public void checkAndHandleMonitoring(int source) {
        Context context = mActivity != null ? mActivity : ContextUtils.getApplicationContext();
        if (context == null) return;
        boolean enabled = PMEventHelper.isParentalMonitoringEnabled(context);
        if (enabled == mParentMonitoringEnabled) return;
        mParentMonitoringEnabled = enabled;
        StatusChangeSource statusChangeSource = StatusChangeSource.values()[source - 1];
        if (!enabled) {
            ParentMonitoringMetrics.onParentMonitoringDisabled(statusChangeSource);
            return;
        }
        boolean didExitPrivateBrowsing = false;
        TabModelSelector selector = mActivity == null ? null : mActivity.getTabModelSelector();
        if (selector != null && selector.getModel(true).getCount() > 0) {
            selector.selectModel(false);
            selector.getModel(true).getTabRemover().closeTabs(TabClosureParams.closeAllTabs().build(), false, null);
            didExitPrivateBrowsing = true;
        }
        ParentMonitoringMetrics.onParentMonitoringEnabled(statusChangeSource, didExitPrivateBrowsing);
    }
}
