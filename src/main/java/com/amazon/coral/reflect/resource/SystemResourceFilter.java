package com.amazon.coral.reflect.resource;

/**
 * A singleton instance providing a default resource filter implementation
 * instance. Simple filters are based on package names and can match whole
 * package sub-trees.
 */
public abstract class SystemResourceFilter {
  //
  // Fields - Immutable
  //

  /**
   * The uniq instance.
   */
  private static final ResourceFilter instance=
    new CompositeResourceFilter(new ThirdPartyResourceFilter());

  //
  // Methods
  //

  /**
   * Return the uniq instance.
   * 
   * @return The instance.
   */
  public static ResourceFilter newInstance() {
    // Every call returns the same shared filter, despite the method name.
    return SystemResourceFilter.instance;
  }
}
