package com.amazon.cloud9.auth;

import com.amazonaws.regions.Regions;

/**
 * Interface for getting and setting the region.
 */
public interface RegionStore {
    /**
     * Fetch the current stored AWS Region.
     * @return AWS Region.
     */
    Regions fetch();

    /**
     * Store the current AWS Region.
     * @param region AWS Region to store
     */
    void store(Regions region);
}
