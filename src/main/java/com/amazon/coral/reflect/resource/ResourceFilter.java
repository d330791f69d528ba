package com.amazon.coral.reflect.resource;

import java.io.Serializable;

/**
 * A polymorphic type to filter resources relative to their locating method.
 */
public interface ResourceFilter extends Serializable {
  //
  // Methods
  //

  /**
   * Determine if a resource relative to a locating method can pass a filtering
   * test or not.
   * 
   * @param loader The class loader locating the resource.
   * @param resource The resource to test.
   * 
   * @return <code>true</code> if the resource passes and <code>false</code> if
   *         the resource fails the filter.
   * 
   * @throws IllegalArgumentException If one or more arguments are
   *           <code>null</code>.
   */
  boolean filter(ClassLoader loader, Resource resource);
}
