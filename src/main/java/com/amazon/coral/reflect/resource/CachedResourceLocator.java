/*
 * Caches another locator's results in a shared CacheStrategy, keyed by the sorted set of resources
 * that SystemResourceLocator finds for the loader, so loaders with identical system resources
 * share one entry. Keys and values are serialized so they fit the raw CharSequence/ByteBuffer
 * cache. locate builds the key and looks it up; on a miss it asks the wrapped locator and stores
 * the result. onHit and onMiss let subclasses count outcomes.
 */
package com.amazon.coral.reflect.resource;

import com.amazon.coral.reflect.cache.CacheStrategy;
import com.amazon.coral.reflect.cache.CacheStrategyAdapter;
import com.amazon.coral.reflect.cache.SerializationByteConverter;
import com.amazon.coral.reflect.cache.SerializationCharSequenceConverter;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class caching the results of another ResourceLocator, keyed by the system
 * resources of the class loader. Subclasses may observe cache hits and misses
 * through the onHit and onMiss methods.
 */
public class CachedResourceLocator implements ResourceLocator {

    private static final Log log = LogFactory.getLog(CachedResourceLocator.class);

    private final ResourceLocator locator;

    private final CacheStrategy<TreeSet<Resource>, HashSet<Resource>> cache;

    public CachedResourceLocator(ResourceLocator locator, CacheStrategy<CharSequence, ByteBuffer> cache) {
        if (locator == null)
            throw new IllegalArgumentException();
        if (cache == null)
            throw new IllegalArgumentException();
        this.locator = locator;
        this.cache = CacheStrategyAdapter.newInstance(cache, new SerializationCharSequenceConverter<>(),
                new SerializationByteConverter<>());
    }

    /**
     * A TreeSet holds its resources in sorted order, so the same resources found in a different
     * order still give one key.
     */
    private TreeSet<Resource> computeKey(ClassLoader loader) {
        Set<Resource> resources = SystemResourceLocator.newInstance().locate(loader);
        TreeSet<Resource> sorted;
        if (resources instanceof TreeSet)
            sorted = (TreeSet<Resource>) resources;
        else
            sorted = new TreeSet(resources);
        return sorted;
    }

    /**
     * The adapted cache stores HashSet values, so other Set types are copied into one. A result
     * that is already a HashSet is stored as is.
     */
    private HashSet<Resource> computeValue(ClassLoader loader) {
        long started = System.currentTimeMillis();
        Set<Resource> resources = locator.locate(loader);
        HashSet<Resource> result;
        if (resources instanceof HashSet)
            result = (HashSet) resources;
        else
            result = new HashSet<Resource>(resources);
        if (log.isDebugEnabled())
            log.debug("Cache miss, exploding resources");
        return result;
    }

    public Set<Resource> locate(ClassLoader loader) {
        if (loader == null)
            throw new IllegalArgumentException();
        TreeSet<Resource> key = computeKey(loader);
        // A null from the cache means a miss. Each miss recomputes the value and overwrites the
        // entry with put.
        HashSet<Resource> value = cache.get(key);
        if (value == null) {
            onMiss();
            value = computeValue(loader);
            cache.put(key, value);
        } else
            onHit();
        return value;
    }

    /**
     * Optional hook for recording cache hits.
     * 
     * @see #onMiss
     */
    protected void onHit() {
    }

    /**
     * Optional hook for recording cache misses.
     * 
     * @see #onHit
     */
    protected void onMiss() {
    }
}
