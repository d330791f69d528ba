/*
 * Chains caches in list order. get returns the first non-null hit and copies it into every earlier
 * cache. put writes to all of them. Equality and hash follow the ordered list of caches.
 */
package com.amazon.coral.reflect.cache;

import java.util.Arrays;
import java.util.List;

public class CompositeCacheStrategy<K, V> implements CacheStrategy<K, V> {

  private final List<CacheStrategy<K, V>> cache;

  @SuppressWarnings("unchecked")
  public static <K, V> CacheStrategy<K, V> newInstance(CacheStrategy<K, V>... cache) {
    return new CompositeCacheStrategy<K, V>(cache);
  }

  public CompositeCacheStrategy(CacheStrategy<K, V>... cache) {
    if (cache == null) {
      throw new IllegalArgumentException();
    }
    for (CacheStrategy<K, V> c : cache) {
      if (c == null) {
        throw new IllegalArgumentException();
      }
    }

    this.cache = Arrays.asList(cache);
  }

  @Override
  public V get(K k) {
    if (k == null) {
      throw new IllegalArgumentException();
    }

    V v = null;
    int i = 0;

    for (; i < cache.size(); ++i) {
      if (null != (v = cache.get(i).get(k))) {
        break;
      }
    }

    // populate every cache in front of the one that held the value
    if (null != v) {
      // Example with three caches: a hit at index 2 leaves i at 2, then puts go to index 1 and 0.
      // On a miss nothing is written.
      while (i-- > 0) {
        cache.get(i).put(k, v);
      }
    }

    return v;
  }

  @Override
  public void put(K k, V v) {
    if (k == null) {
      throw new IllegalArgumentException();
    }
    if (v == null) {
      throw new IllegalArgumentException();
    }

    for (int i = 0; i < cache.size(); ++i) {
      cache.get(i).put(k, v);
    }
  }

  @Override
  public int hashCode() {
    return cache.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    return (o instanceof CompositeCacheStrategy) && cache.equals(((CompositeCacheStrategy<?, ?>) o).cache);
  }
}
