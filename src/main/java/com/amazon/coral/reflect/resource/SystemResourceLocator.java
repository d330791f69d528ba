package com.amazon.coral.reflect.resource;

/**
 * A singleton instance providing a way to discover resources from location
 * roots.
 */
public abstract class SystemResourceLocator {
  //
  // Fields - Immutable
  //

  /**
   * The uniq instance.
   */
  private static final ResourceLocator roots;

  static {
    // Create resolvers.
    ResourceResolver resolver = SystemResourceResolver.newInstance();

    // Create filter.
    ResourceFilter filter = SystemResourceFilter.newInstance();

    // Create decorators and locators.
    ResourceLocator locator = new CompositeResourceLocator(
        new FilesystemResourceLocator(), new URLResourceLocator(),
        new SunResourceLocator());
    // Resolution runs before filtering, so the filter sees resolved resources.
    locator = new ResolvingResourceLocator(locator, resolver);
    locator = new FilteringResourceLocator(locator, filter);
    // The profiling decorator copies the filtered set. The memoizing wrapper is outermost and is
    // the only locator handed out.
    locator = new ProfilingResourceLocator(locator, SystemResourceLocator.class.getName());
    roots = new MemoizingResourceLocator(locator);
  }

  //
  // Methods
  //

  /**
   * Return the uniq instance.
   * 
   * @return The instance.
   */
  public static ResourceLocator newInstance() {
    return SystemResourceLocator.roots;
  }
}
