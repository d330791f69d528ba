package com.amazon.coral.reflect.resource;

import java.util.Set;

/**
 * A polymorphic type to locate resources.
 */
public interface ResourceLocator {
  //
  // Methods
  //

  /**
   * Locate all the resources relative to a specific context.
   * 
   * @param loader The class loader to use to locate resources.
   * 
   * @return The set of located resources.
   * 
   * @throws IllegalArgumentException If the specified loader is
   *           <code>null</code>.
   */
  Set<Resource> locate(ClassLoader loader);
}
