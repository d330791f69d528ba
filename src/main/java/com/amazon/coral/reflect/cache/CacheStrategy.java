/*
 * Key-value cache: get returns a stored value, put stores one.
 */
package com.amazon.coral.reflect.cache;

public interface CacheStrategy<K, V> {
  V get(K key);

  void put(K key, V value);
}
