/*
 * Attaches the monitoring bridge to a tab's web contents whenever they are swapped, creating the
 * bridge once and keeping it on the shared monitoring service.
 */
package com.amazon.slate.parentmonitoring;

import J.N;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.WindowAndroid;

public final class ParentMonitoringTabObserver extends EmptyTabObserver {
    @Override
    public final void onActivityAttachmentChanged(TabImpl tab, WindowAndroid window) {}

    @Override
    public final void onWebContentsSwapped(TabImpl tab, boolean byActiveFrame,
            boolean hasCommitted) {
        ParentMonitoringService parentMonitoringService = ParentMonitoringService$InstanceHolder.INSTANCE;
        WebContents webContents = tab.mWebContents;
        // The first swap builds the bridge and stores N.M263WfVg's long result in
        // mNativeParentMonitoringBridge; later swaps reuse that bridge and only pass along the new
        // web contents.
        if (parentMonitoringService.mParentMonitoringBridge == null) {
            ParentMonitoringBridge newBridge = new ParentMonitoringBridge();
            newBridge.mNativeParentMonitoringBridge = N.M263WfVg(newBridge);
            parentMonitoringService.mParentMonitoringBridge = newBridge;
        }
        ParentMonitoringBridge bridge = parentMonitoringService.mParentMonitoringBridge;
        // Subscribe to new web contents
        N.MNOZS4Se(bridge.mNativeParentMonitoringBridge, bridge, webContents);
    }
}
