package com.amazon.slate.browser.omnibox;

import com.amazon.slate.browser.DIALDeviceDiscoveryService;

/**
 * The callback that the toolbar queues for the Instant Share button until the DIAL discovery
 * service is ready; its body is the coordinator's DeviceServiceInstanceListener.
 */
public class SlateInstantShareButtonCoordinator$$ExternalSyntheticLambda1
        implements DIALDeviceDiscoveryService.InstanceListener {
    private final SlateInstantShareButtonCoordinator coordinator;

    public SlateInstantShareButtonCoordinator$$ExternalSyntheticLambda1(
            SlateInstantShareButtonCoordinator coordinator) {
        this.coordinator = coordinator;
    }

    @Override
    public void onInstanceReady(DIALDeviceDiscoveryService deviceDiscoveryService) {
        new SlateInstantShareButtonCoordinator.DeviceServiceInstanceListener(coordinator)
                .onInstanceReady(deviceDiscoveryService);
    }
}
