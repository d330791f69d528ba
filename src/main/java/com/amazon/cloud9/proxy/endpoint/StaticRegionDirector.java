/*
 * Gives one endpoint director, built from the hostname and port passed to the constructor,
 * together with fixed discovery settings. Every call returns the same one-element list and the
 * same settings without any lookup.
 */
package com.amazon.cloud9.proxy.endpoint;

import java.util.Collections;
import java.util.List;

public class StaticRegionDirector implements RegionDirector {
    /**
     * Fixed values: ping timeout 2000, one ping and one candidate, zero deviance and no
     * throttling. Config lives for 20 minutes, and weights in effect never expire because their
     * TTL is Double.MAX_VALUE.
     */
    private static final DiscoverySettings DEFAULT_SETTINGS = new DiscoverySettings() {
        @Override
        public int getPingTimeout() {
            return 2000;
        }

        @Override
        public int getMinPings() {
            return 1;
        }

        @Override
        public int getMinCandidates() {
            return 1;
        }

        @Override
        public int getMaxDeviance() {
            return 0;
        }

        @Override
        public double getConfigTTLMinutes() {
            return 20.0;
        }

        @Override
        public double getWeightsTTLMinutes() {
            return Double.MAX_VALUE;
        }

        @Override
        public double getPercentThrottled() {
            return 0;
        }

        @Override
        public double getThrottleBucketOffset() {
            return 0;
        }
    };

    private final List<EndpointDirectorInfo> directors;

    public StaticRegionDirector(String hostname, int port) {
        EndpointDirectorInfo info = new EndpointDirectorInfo();
        info.setHostname(hostname);
        info.setPort(port);
        // Zero latency and weight 1.0, since this is the only entry to choose.
        info.setLatency(0);
        info.setWeight(1.0);
        directors = Collections.singletonList(info);
    }

    @Override
    public List<EndpointDirectorInfo> getAvailableEndpointDirectors() throws EndpointException {
        // Returns the same list every time and never throws, though the signature allows
        // EndpointException.
        return directors;
    }

    @Override
    public DiscoverySettings getDiscoverySettings() throws EndpointException {
        return DEFAULT_SETTINGS;
    }
}
