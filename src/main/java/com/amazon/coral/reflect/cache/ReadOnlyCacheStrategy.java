package com.amazon.coral.reflect.cache;

/**
 * Write operations are not allowed via this implementation.
 *
 * @param <K> The type of cache keys
 * @param <V> The type of cache values
 */
public class ReadOnlyCacheStrategy<K, V> implements CacheStrategy<K, V> {
    /**
     * Reads pass through to this cache; writes never reach it.
     */
    private final CacheStrategy<K, V> cache;

    /**
     * Construct a new instance.
     *
     * @param <K> The key type
     * @param <V> The value type
     * @param cache The cache to wrap
     * @return The instantiated cache strategy
     */
    public static <K, V> CacheStrategy<K, V>
        newInstance(final CacheStrategy<K, V> cache) {
        return new ReadOnlyCacheStrategy<K, V>(cache);
    }

    /**
     * Construct a new instance.
     *
     * @param cache The cache to wrap
     */
    public ReadOnlyCacheStrategy(final CacheStrategy<K, V> cache) {
        if (cache == null) {
            throw new IllegalArgumentException();
        }
        this.cache = cache;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public V get(final K key) {
        // The key is not checked here; a null key gets whatever the wrapped cache does with it.
        return cache.get(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void put(final K key, final V value) {
        // The arguments are checked so misuse fails as it would on a writable cache, but the pair
        // is never stored.
        if (key == null) {
            throw new IllegalArgumentException();
        }
        if (value == null) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return cache.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        // Equality and hash code depend only on the wrapped cache, so wrappers of equal caches
        // compare equal.
        return (obj instanceof ReadOnlyCacheStrategy)
            && cache.equals(((ReadOnlyCacheStrategy<?, ?>) obj).cache);
    }
}
