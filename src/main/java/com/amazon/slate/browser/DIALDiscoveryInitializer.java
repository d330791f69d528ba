/*
 * Builds and wires the DIAL client and its discovery provider, attaches them to a
 * DIALDeviceDiscoveryService, and then notifies waiting instance listeners. Attaching the client
 * before notifying listeners and before starting discovery matters, because startDiscovery throws
 * while the client is null. Scanning starts here only if listeners registered before the client
 * existed.
 */
package com.amazon.slate.browser;

import com.amazon.cloud9.dial.Cloud9DIALClient;
import com.amazon.cloud9.dial.DiscoveryHandler;
import com.amazon.cloud9.dial.discovery.DIALDiscoveryProvider;
import com.amazon.cloud9.dial.metrics.MetricsFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unchecked")
public final class DIALDiscoveryInitializer implements Runnable {

    /**
     * Only this task id is handled; the switch does nothing for any other classId.
     */
    public static final int ID_INSTANTIATE_SERVICE = 0;

    private final Object target;
    private final int classId;

    public DIALDiscoveryInitializer(int classId, Object target) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public void run() {
        switch (classId) {
            case ID_INSTANTIATE_SERVICE: {
                final DIALDeviceDiscoveryService discoveryService =
                        (DIALDeviceDiscoveryService) target;

                // Initialize the DIAL client
                DIALMetricsAdapter dialMetricsAdapter = new DIALMetricsAdapter();
                Cloud9DIALClient dlc = new Cloud9DIALClient();
                dlc.mDIALServers = new ConcurrentHashMap<>();
                // One callback pool is shared by the client and its discovery provider, so both
                // deliver callbacks on the same executor.
                ExecutorService callbackExecutor = Executors.newCachedThreadPool();
                dlc.mCallbackExecutor = callbackExecutor;
                dlc.mNetworkExecutor = Executors.newCachedThreadPool();
                dlc.mApplicationName = "com.amazon.cloud9";
                dlc.mDiscoveryListener = discoveryService;
                MetricsFactory dialMetricsFactory = new MetricsFactory();
                dialMetricsFactory.mDIALMetricsAdapter = dialMetricsAdapter;
                dlc.mMetricsFactory = dialMetricsFactory;

                // Initialize dlc.mDiscoveryProvider
                DIALDiscoveryProvider discoveryProvider = new DIALDiscoveryProvider();
                discoveryProvider.mCallbackExecutor = callbackExecutor;
                discoveryProvider.mMetricsFactory = dialMetricsFactory;
                // The handler wraps the client, and the client's discovery listener is the
                // service, which links provider results back to the service.
                discoveryProvider.mDiscoveryHandler = new DiscoveryHandler(dlc);
                discoveryProvider.mNetworkReceivingExecutor = Executors.newSingleThreadExecutor();
                // The provider starts in the not-running state.
                discoveryProvider.mIsRunning = new AtomicBoolean(false);
                dlc.mDiscoveryProvider = discoveryProvider;

                // Must precede the notifications and startDiscovery below, which need the client
                // to be set.
                discoveryService.mDIALClient = dlc;

                synchronized (DIALDeviceDiscoveryService.sInstanceListeners) {
                    for (DIALDeviceDiscoveryService.InstanceListener listener :
                            DIALDeviceDiscoveryService.sInstanceListeners) {
                        listener.onInstanceReady(discoveryService);
                    }
                }
                // Covers listeners added before the client existed, whose addListener calls
                // skipped startDiscovery.
                if (!discoveryService.mListeners.isEmpty()) {
                    discoveryService.startDiscovery();
                }
                break;
            }
        }
    }
}
