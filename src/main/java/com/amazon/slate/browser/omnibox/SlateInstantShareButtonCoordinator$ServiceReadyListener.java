/*
 * Waits until the DIAL device discovery service instance is ready, then passes it to a new
 * DeviceServiceInstanceListener made for the coordinator given here.
 */
package com.amazon.slate.browser.omnibox;

import com.amazon.slate.browser.DIALDeviceDiscoveryService;

/** The coordinator's wait for the discovery service: its DeviceServiceInstanceListener. */
public final class SlateInstantShareButtonCoordinator$ServiceReadyListener
        implements DIALDeviceDiscoveryService.InstanceListener {
    public final SlateInstantShareButtonCoordinator mCoordinator;

    public SlateInstantShareButtonCoordinator$ServiceReadyListener(SlateInstantShareButtonCoordinator coordinator) {
        mCoordinator = coordinator;
    }

    @Override
    public final void onInstanceReady(DIALDeviceDiscoveryService instance) {
        // A fresh listener is built on each call, so only the coordinator reference carries over
        // between calls.
        new SlateInstantShareButtonCoordinator.DeviceServiceInstanceListener(mCoordinator).onInstanceReady(instance);
    }
}
