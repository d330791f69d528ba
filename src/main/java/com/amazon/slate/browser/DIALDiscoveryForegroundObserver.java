/*
 * Ties DIAL scanning to app visibility by registering one fixed listener with the discovery
 * service on foreground and removing it on background. If that listener is the only one, scanning
 * runs only while the app is in the foreground.
 */
package com.amazon.slate.browser;

import com.amazon.slate.SlateApplicationObserver;

public final class DIALDiscoveryForegroundObserver implements SlateApplicationObserver {

    public final DIALDeviceDiscoveryService mDIALDeviceDiscoveryService;
    public final DIALDeviceDiscoveryService.Listener mDIALDeviceDiscoveryListener;

    public DIALDiscoveryForegroundObserver(
            DIALDeviceDiscoveryService dialDeviceDiscoveryService,
            DIALDeviceDiscoveryService.Listener uiRefreshingDIALDeviceDiscoveryListener) {
        mDIALDeviceDiscoveryService = dialDeviceDiscoveryService;
        mDIALDeviceDiscoveryListener = uiRefreshingDIALDeviceDiscoveryListener;
    }

    @Override
    public void onApplicationToBackground() {
        mDIALDeviceDiscoveryService.removeListener(mDIALDeviceDiscoveryListener);
    }

    @Override
    public void onApplicationToForeground() {
        mDIALDeviceDiscoveryService.addListener(mDIALDeviceDiscoveryListener);
    }

    @Override
    public boolean onSendBroadcast() {
        // Always reports false.
        return false;
    }
}
