package com.amazon.cloud9.proxy.server.prefetch;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

/**
 * A cache representing all currently active prefetch requests. In the event two prefetch requests
 * for the same resource overlap, they will be backed by the same future.
 * 
 */
public class PrefetchResourceCache {

    // Cache at most 250 requests, expiring entries unused for more than 20 seconds
    private static final int DEFAULT_CACHE_ENTRY_EXPIRATION_SECONDS = 20;
    /**
     * Entries are evicted past the size limit or after 20 seconds unread, even while still
     * pending. A later lookup then misses.
     */
    private static final int DEFAULT_CACHE_MAX_SIZE = 250;

    private final ConcurrentMap<String, AsyncFuture<PrefetchedResource>> cache;

    public PrefetchResourceCache() {
        cache = CacheBuilder.newBuilder()
                .expireAfterAccess(DEFAULT_CACHE_ENTRY_EXPIRATION_SECONDS, TimeUnit.SECONDS)
                .maximumSize(DEFAULT_CACHE_MAX_SIZE)
                .<String, AsyncFuture<PrefetchedResource>>build().asMap();
    }

    /**
     * Returns the future already stored for the key, or null if this one was stored. This is how
     * overlapping prefetches share one future.
     */
    public AsyncFuture<PrefetchedResource> putIfAbsent(final String key,
            final AsyncFuture<PrefetchedResource> resourceFuture) {
        return cache.putIfAbsent(key, resourceFuture);
    }

    public AsyncFuture<PrefetchedResource> get(final String key) {
        return cache.get(key);
    }

    /**
     * Removes only if the key still maps to this exact future, so a newer entry under the same key
     * stays.
     */
    public boolean remove(final String key, final AsyncFuture<PrefetchedResource> resourceFuture) {
        return cache.remove(key, resourceFuture);
    }

    public boolean contains(final String key) {
        return cache.containsKey(key);
    }

}
