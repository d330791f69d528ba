package com.amazon.slate.browser;

/**
 * The task that the browser's start and the Instant Share screen post to set up DIAL discovery
 * for the service; its body is DIALDiscoveryInitializer's.
 */
public class DIALDeviceDiscoveryService$DiscoverySetupTask implements java.lang.Runnable {
    private final int classId;
    private final DIALDeviceDiscoveryService target;

    public DIALDeviceDiscoveryService$DiscoverySetupTask(int classId, DIALDeviceDiscoveryService target) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public void run() {
        new DIALDiscoveryInitializer(classId, target).run();
    }
}
