/*
 * Presents a cache of K to V over a delegate that stores P to Q. keyConverter.convertTo maps keys;
 * valueConverter maps values with convertTo on put and convertFrom on get. A ConversionException
 * is treated as a miss on get and logged and dropped on put, so it never escapes either method.
 * Equality depends on the delegate and both converters.
 */
package com.amazon.coral.reflect.cache;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CacheStrategyAdapter<K, V, P, Q> implements CacheStrategy<K, V> {

  private static final Log log = LogFactory.getLog(CacheStrategyAdapter.class);
  private final Converter<K, P> keyConverter;
  private final Converter<V, Q> valueConverter;
  private final CacheStrategy<P, Q> delegate;

  public static <K, V, P, Q> CacheStrategy<K, V> newInstance(CacheStrategy<P, Q> delegate,
      Converter<K, P> keyConverter,
      Converter<V, Q> valueConverter) {
    return new CacheStrategyAdapter<K, V, P, Q>(delegate, keyConverter, valueConverter);
  }

  public CacheStrategyAdapter(CacheStrategy<P, Q> delegate, Converter<K, P> keyConverter,
      Converter<V, Q> valueConverter) {
    if (delegate == null) {
      throw new IllegalArgumentException();
    }
    if (keyConverter == null) {
      throw new IllegalArgumentException();
    }
    if (valueConverter == null) {
      throw new IllegalArgumentException();
    }

    this.keyConverter = keyConverter;
    this.valueConverter = valueConverter;
    this.delegate = delegate;
  }

  @Override
  public V get(K k) {
    if (k == null) {
      throw new IllegalArgumentException();
    }

    V v = null;

    try {
      P p = keyConverter.convertTo(k);
      Q q = delegate.get(p);

      // A null from the delegate is a miss and is never passed to convertFrom.
      if (q != null) {
        v = valueConverter.convertFrom(q);
      }
    } catch (ConversionException e) {
      // we will handle the fact the v is still null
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
    try {
      P p = keyConverter.convertTo(k);
      Q q = valueConverter.convertTo(v);

      delegate.put(p, q);
    } catch (ConversionException e) {
      log.error("Failed to write cache entry", e);
    }
  }

  @Override
  public int hashCode() {
    // Hashing by the delegate alone agrees with equals, since equal adapters have equal delegates.
    return delegate.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    boolean b = false;

    if (o instanceof CacheStrategyAdapter) {
      CacheStrategyAdapter<?, ?, ?, ?> other = (CacheStrategyAdapter<?, ?, ?, ?>) o;

      b = delegate.equals(other.delegate)
          && keyConverter.equals(other.keyConverter)
          && valueConverter.equals(other.valueConverter);
    }

    return b;
  }
}
