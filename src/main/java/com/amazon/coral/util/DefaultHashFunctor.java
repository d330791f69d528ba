package com.amazon.coral.util;

/**
 * Hashes and compares keys by their own {@code hashCode} and {@code equals}.
 */
public class DefaultHashFunctor<K> implements HashFunctor<K> {
    @Override
    public int hashCode(K key) {
        return key.hashCode();
    }

    @Override
    public boolean equals(K key, K other) {
        return key.equals(other);
    }
}
