package com.amazon.cloud9.proxy.endpoint;

import java.util.List;

/**
 * Directs clients to the appropriate region's discovery servers.
 */
public interface RegionDirector {

    /**
     * Get the list of available endpoint directors that can actually reach physical endpoints.
     *
     * @return The list of endpoint directors.
     * @throws com.amazon.cloud9.proxy.endpoint.EndpointException
     *          Could not get the list of endpoint directors
     */
    List<EndpointDirectorInfo> getAvailableEndpointDirectors() throws EndpointException;

    /**
     * Returns the configuration for endpoint discovery.
     *
     * @return The discovery settings.
     * @throws com.amazon.cloud9.proxy.endpoint.EndpointException
     *          Could not read region settings.
     */
    DiscoverySettings getDiscoverySettings() throws EndpointException;

    /**
     * A holder for various discovery settings that are customized by region.
     */
    static interface DiscoverySettings {
        /**
         * Gets the minimum number of candidates that will be selected during endpoint discovery.
         *
         * @return Minimum candidate count.
         */
        int getMinCandidates();

        /**
         * Gets the maximum deviance from of an acceptable candidate.  Endpoint director candidates with lower
         * cost functions are prioritized and the +/- values here allows similar endpoint directors to be
         * randomly selected.
         *
         * @return max deviance
         */
        int getMaxDeviance();

        /**
         * Gets the minimum number of endpoint directors for which a latency sample will be taken.  A higher value
         * results in a more accurate measurement of latency at the cost of slower service discovery.
         *
         * @return minimum ping count
         */
        int getMinPings();

        /**
         * Returns the period of time that must elapse since the launch of a ping operation before a new
         * ping operation will be considered.
         *
         * @return Time between ping operations.
         */
        int getPingTimeout();

        /**
         * The duration in minutes that the endpoint director configuration file should be
         * considered current.
         *
         * @return The time to live for the endpoint director configuration data in minutes.
         */
        double getConfigTTLMinutes();

        /**
         * The duration in minutes that the weights data should be considered current.
         *
         * @return The time to live for weights data
         */
        double getWeightsTTLMinutes();

        /**
         * Returns the % of clients that should be throttled from using a particular region
         *
         * @return % of clients that should be throttled
         */
        double getPercentThrottled();

        /**
         * The number of clients that should be offset per throttle bucket
         *
         * @return The number of clients that should be offset per throttle bucket
         */
        double getThrottleBucketOffset();
    }

}
