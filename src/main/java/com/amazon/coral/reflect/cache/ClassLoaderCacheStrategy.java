/*
 * A ResourceCacheStrategy over a given class loader, or over the loader that defined a given
 * class.
 */
package com.amazon.coral.reflect.cache;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClassLoaderCacheStrategy extends ResourceCacheStrategy {

  public ClassLoaderCacheStrategy(Class<?> base) {
    this(toClassLoader(base));
  }

  private static ClassLoader toClassLoader(Class<?> clazz) {
    if (clazz == null) {
      throw new IllegalArgumentException();
    }

    // getClassLoader can return null for classes of the bootstrap loader; that value is passed to
    // the superclass as is.
    return clazz.getClassLoader();
  }

  private static final Log log = LogFactory.getLog(ClassLoaderCacheStrategy.class);

  public ClassLoaderCacheStrategy(ClassLoader loader) {
    super(loader);
  }
}
