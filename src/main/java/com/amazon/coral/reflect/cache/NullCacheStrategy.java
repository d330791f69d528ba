package com.amazon.coral.reflect.cache;

/**
 * A {@link CacheStrategy} which does nothing.
 *
 * @param <K> The type of the keys
 * @param <V> The type of the values
 */
public class NullCacheStrategy<K, V> implements CacheStrategy<K, V> {
    /**
     * Construct a new instance.
     */
    public NullCacheStrategy() {
    }

    /**
     * Construct a new instance.
     *
     * @param <K> The key type
     * @param <V> The value type
     * @return The instantiated strategy
     */
    public static <K, V> CacheStrategy<K, V> newInstance() {
        return new NullCacheStrategy<K, V>();
    }

    /**
     * Always returns null.
     *
     * @param key The key to use (must be non-null)
     * @return null
     */
    @Override
    public V get(final K key) {
        // Null keys are rejected even though nothing is stored, so callers get the same argument
        // checks as with a real cache.
        if (key == null) {
            throw new IllegalArgumentException();
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void put(final K key, final V value) {
        // Both arguments are checked and then dropped; a later get for the same key still returns
        // null.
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
        // No instance holds state, so all instances of one exact class are equal and share this
        // hash code.
        return getClass().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        return getClass().equals(obj.getClass());
    }
}
