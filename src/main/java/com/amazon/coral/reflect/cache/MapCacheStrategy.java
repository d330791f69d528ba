/*
 * In-heap cache over a ConcurrentMap, by default a ConcurrentHashMap, which cannot hold null keys
 * or values; the checks here reject nulls up front. put keeps the first value stored for a key, so
 * later puts for that key change nothing.
 */
package com.amazon.coral.reflect.cache;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class MapCacheStrategy<K, V> implements CacheStrategy<K, V>, Serializable {

  private final ConcurrentMap<K, V> cache;

  public static <K, V> CacheStrategy<K, V> newInstance() {
    return new MapCacheStrategy<K, V>();
  }

  public MapCacheStrategy() {
    this(new ConcurrentHashMap<K, V>());
  }

  /**
   * Package-private so another concurrent map can be supplied.
   */
  MapCacheStrategy(ConcurrentMap<K, V> cache) {
    if (cache == null) {
      throw new IllegalArgumentException();
    }

    this.cache = cache;
  }

  @Override
  public V get(K k) {
    if (k == null) {
      throw new IllegalArgumentException();
    }

    return this.cache.get(k);
  }

  @Override
  public void put(K k, V v) {
    if (k == null) {
      throw new IllegalArgumentException();
    }
    if (v == null) {
      throw new IllegalArgumentException();
    }

    this.cache.putIfAbsent(k, v);
  }

  @Override
  public int hashCode() {
    return this.cache.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    return (o instanceof MapCacheStrategy<?, ?>) ? this.cache.equals(((MapCacheStrategy<?, ?>) o).cache) : false;
  }

  @Override
  public String toString() {
    // Returns a fixed label, not the map contents; FilesystemCacheStrategy returns its directory
    // URI instead.
    return "${heap}";
  }
}
