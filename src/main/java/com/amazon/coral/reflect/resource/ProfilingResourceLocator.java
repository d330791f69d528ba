package com.amazon.coral.reflect.resource;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A decorating locator copying the results of a named sub-locator.
 */
public class ProfilingResourceLocator implements ResourceLocator {
  //
  // Fields
  //

  /**
   * The class logger.
   */
  private final Log log = LogFactory.getLog(ProfilingResourceLocator.class);

  /**
   * The sub-locator.
   */
  private final ResourceLocator locator;

  /**
   * The name identifying the sub-locator.
   */
  private final String name;

  //
  // Constructors
  //

  /**
   * Create a new instance from a sub-locator and name.
   * 
   * @param locator The sub-locator.
   * @param name The name identifying the sub-locator.
   * 
   * @throws IllegalArgumentException If one or more arguments are
   *           <code>null</code>.
   */
  public ProfilingResourceLocator(ResourceLocator locator, String name) {
    // Check arguments.
    if (locator == null) {
      // Both the sub-locator and the name are mandatory.
      throw new IllegalArgumentException();
    }
    if (name == null) {
      throw new IllegalArgumentException();
    }

    // Initialize instance.
    this.locator = locator;
    this.name = name;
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
    System.currentTimeMillis();
    // A fresh set is returned, so callers can modify it without touching the sub-locator's set.
    // Resources equal by Resource.equals collapse into one entry.
    Set<Resource> result = new HashSet<Resource>();

    // Do invocation and gather results.
    for (Resource resource : this.locator.locate(loader)) {
      // The sub-locator is called once per locate call.
      result.add(resource);
    }

    // Return result.
    return result;
  }
}
