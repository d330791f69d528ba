package com.amazon.coral.reflect.resource;

/**
 * A singleton instance providing a default resource resolver implementation instance.
 */
public abstract class SystemResourceResolver {
  //
  // Fields - Immutable
  //

  /**
   * The uniq instance.
   */
  private static final ResourceResolver instance;

  static {
    // Initialize resolvers.
    instance = new CompositeResourceResolver(new EquinoxResourceResolver());
  }

  //
  // Methods
  //

  /**
   * Return the uniq instance.
   *
   * @return The instance.
   */
  public static ResourceResolver newInstance() {
    // Every call returns the same shared resolver.
    return SystemResourceResolver.instance;
  }
}
