/*
 * Names the operation and remote-time metric that endpoint discovery reports when fetching
 * endpoints.
 */
package com.amazon.cloud9.silkscreen;

public final class SilkScreenMetricsConstants {
    public static final String DISCOVERY_OPERATION = "SilkScreenDiscovery";
    public static final String DISCOVERY_REMOTE_TIME_METRIC = "DiscoveryRemoteTime";

    private SilkScreenMetricsConstants() {}
}
