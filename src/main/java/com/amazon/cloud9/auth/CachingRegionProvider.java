package com.amazon.cloud9.auth;

import com.amazonaws.regions.Regions;

import java.util.concurrent.Callable;

/**
 * Caching {@link Callable} for {@link Regions}.  Attempts to fetch the region from the provided
 * {@link RegionStore}, and if that isn't set, delegates to the provided region providing {@link Callable}
 * and stores the result in the provided store.
 */
public class CachingRegionProvider implements Callable<Regions> {

    private final RegionStore store;
    private final Callable<Regions> delegate;

    public CachingRegionProvider(RegionStore aStore, Callable<Regions> aDelegate) {
        store = aStore;
        delegate = aDelegate;
    }

    @Override
    public Regions call() throws Exception {
        Regions region = store.fetch();

        // On a miss the delegate is asked. A null result is not stored, so the next call asks
        // again, and delegate exceptions propagate with nothing stored.
        if (region == null) {
            region = delegate.call();

            if (region != null) {
                store.store(region);
            }
        }

        return region;
    }
}
