package com.amazon.coral.reflect;

import com.amazon.coral.reflect.cache.CacheStrategy;
import com.amazon.coral.reflect.cache.MapCacheStrategy;

/**
 * Simple caching ClassInfoFactory.
 */
public class CachedClassInfoFactory implements ClassInfoFactory {
  /** The backing map cache strategy. */
  private final CacheStrategy<Class<?>, ClassInfo> cache = new MapCacheStrategy<Class<?>, ClassInfo>();
  /** The delegate factory. */
  private final ClassInfoFactory factory;
  
  /**
   * Constructor.
   * 
   * @param factory The factory that is the delegate on cache misses.
   */
  public CachedClassInfoFactory(ClassInfoFactory factory) {
    if (factory == null) {
      throw new IllegalArgumentException();
    }
    this.factory = factory;
  }
  
  // implements ClassInfoFactory.newClassInfo(Class<?>)
  @Override
  public ClassInfo newClassInfo(Class<?> type) {
    // A null result is not cached and is requested again on the next call. Two concurrent misses
    // may both reach the delegate.
    ClassInfo info = cache.get(type);
    if (info == null) {
      info = factory.newClassInfo(type);
      cache.put(type, info);
    }
    return info;
  }
}
