package com.amazon.coral.util;

/**
 * How a {@link FastHashMap} hashes and compares its keys.
 */
public interface HashFunctor<K> {
    int hashCode(K key);

    boolean equals(K key, K other);
}
