package com.amazon.coral.reflect.resource;

/**
 * A polymorphic type to resolve resources.
 */
public interface ResourceResolver {
  //
  // Methods
  //

  /**
   * Resolve the specified resources.
   * 
   * @param resource The resource to resolve.
   * 
   * @return The resolve resource.
   * 
   * @throws IllegalArgumentException If the specified resource is
   *           <code>null</code>.
   */
  Resource resolve(Resource resource);
}
