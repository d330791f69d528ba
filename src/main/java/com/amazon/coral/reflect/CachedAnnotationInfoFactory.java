package com.amazon.coral.reflect;

import com.amazon.coral.reflect.cache.CacheStrategy;
import com.amazon.coral.reflect.cache.MapCacheStrategy;

import java.lang.annotation.Annotation;

/**
 * Caching implementation of the AnnotationInfoFactory.
 */
public class CachedAnnotationInfoFactory implements AnnotationInfoFactory {
  /** The backing map cache strategy. */
  private final CacheStrategy<Class<? extends Annotation>, AnnotationInfo> cache = new MapCacheStrategy<Class<? extends Annotation>, AnnotationInfo>();
  /** The delegate factory. */
  private final AnnotationInfoFactory factory;
  
  /**
   * Constructor.
   * 
   * @param factory The factory to use for delegated lookups.
   */
  public CachedAnnotationInfoFactory(AnnotationInfoFactory factory) {
    if (factory == null) {
      throw new IllegalArgumentException();
    }
    this.factory = factory;
  }
  
  // implements AnnotationInfoFactory.newAnnotationInfo(Class<? extends Annotation>)
  @Override
  public AnnotationInfo newAnnotationInfo(Class<? extends Annotation> type) {
    // A null result is never cached, so the delegate is asked again next time. The get and put are
    // separate steps, so two concurrent misses may both call the delegate.
    AnnotationInfo info = cache.get(type);
    if (info == null) {
      info = factory.newAnnotationInfo(type);
      cache.put(type, info);
    }
    return info;
  }
}
