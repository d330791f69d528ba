/*
 * Holds the state the DIAL discovery classes share: a concurrent map of discovered devices, the
 * discovery provider and listener, executors for network work and callbacks, an application name
 * and a metrics factory.
 */
package com.amazon.cloud9.dial;

import com.amazon.cloud9.dial.discovery.DIALDiscoveryProvider;
import com.amazon.cloud9.dial.metrics.MetricsFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class used to encapsulate Discovery and DD Service requests
 */
public final class Cloud9DIALClient {

    public static final Logger LOGGER = LoggerFactory.getLogger(Cloud9DIALClient.class.getSimpleName());
    /**
     * DeviceDescriptionCallback fills it with DIALDeviceInfo values keyed by device USN.
     */
    public ConcurrentHashMap mDIALServers;
    public DIALDiscoveryProvider mDiscoveryProvider;
    public Cloud9DIALClient$DeviceDiscoveryListener mDiscoveryListener;
    /**
     * DiscoveryResponseHandler queues its DeviceDescriptionRequest instances here.
     */
    public ExecutorService mNetworkExecutor;
    public ExecutorService mCallbackExecutor;
    public String mApplicationName;
    public MetricsFactory mMetricsFactory;
}
