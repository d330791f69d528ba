package com.amazon.slate.browser.omnibox;

import com.amazon.slate.browser.DIALDeviceDiscoveryService;

/** The coordinator's wait for the discovery service: its DeviceServiceInstanceListener. */
public final class SlateInstantShareButtonCoordinator$$ExternalSyntheticLambda1
        implements DIALDeviceDiscoveryService.InstanceListener {
    public final SlateInstantShareButtonCoordinator f$0;

    public SlateInstantShareButtonCoordinator$$ExternalSyntheticLambda1(SlateInstantShareButtonCoordinator coordinator) {
        f$0 = coordinator;
    }

    @Override
    public final void onInstanceReady(DIALDeviceDiscoveryService instance) {
        new SlateInstantShareButtonCoordinator.DeviceServiceInstanceListener(f$0).onInstanceReady(instance);
    }
}
