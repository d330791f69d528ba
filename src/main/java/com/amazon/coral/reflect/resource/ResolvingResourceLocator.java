package com.amazon.coral.reflect.resource;

import java.util.HashSet;
import java.util.Set;

/**
 * A decorating locator resolving resources.
 */
public class ResolvingResourceLocator implements ResourceLocator {
  //
  // Fields
  //

  /**
   * The sub-locator.
   */
  private final ResourceLocator locator;

  /**
   * The resource resolver.
   */
  private final ResourceResolver resolver;

  //
  // Constructors
  //

  /**
   * Create a new instance from a sub-locator and a resource resolver.
   * 
   * @param locator The sub-locator.
   * @param resolver The resource resolver.
   * 
   * @throws IllegalArgumentException If one or more arguments are
   *           <code>null</code>.
   */
  public ResolvingResourceLocator(ResourceLocator locator,
      ResourceResolver resolver) {
    // Check arguments.
    if (locator == null) {
      // Both collaborators are mandatory.
      throw new IllegalArgumentException();
    }
    if (resolver == null) {
      throw new IllegalArgumentException();
    }

    // Initialize instance.
    this.locator = locator;
    this.resolver = resolver;
  }

  //
  // Methods
  //

  /**
   * {@inheritDoc}
   */
  public Set<Resource> locate(ClassLoader loader) {
    // Check arguments.
    if (loader == null) {
      throw new IllegalArgumentException();
    }

    // Prepare invocation.
    Set<Resource> result = new HashSet<Resource>();

    // Do invocation and gather resolved results.
    for (Resource resource : this.locator.locate(loader)) {
      // Each located resource is replaced by its resolved form. Two resources that resolve to
      // equal values end up as one entry in the returned set.
      result.add(this.resolver.resolve(resource));
    }

    // Return result.
    return result;
  }
}
