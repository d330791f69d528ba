package com.amazon.cloud9.proxy.endpoint;

/**
 * Values share the [0, 100) scale used by BackendThrottler buckets.
 */
public interface Clusterable {

    /**
     * Gets a value between 0 (inclusive) and 100 (exclusive) that equitably describes the
     * system, such as a mapping of a device id, e.g. a serial number, or IP address.
     */
    double getClusterValue();
}
