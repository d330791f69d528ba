package com.amazon.coral.reflect.resource;

import com.amazon.coral.reflect.Invoker;
import com.amazon.coral.reflect.invoke.ReflectiveInvokerFactory;

import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A locator discovering the bootstrap class path resources of Sun runtimes.
 * This locator uses proprietary classes that aren't freely available.
 * <p>
 * This implementation supports the following class loader:
 * <ul>
 * <li><code>sun.misc.Launcher$AppClassLoader</code>.</li>
 * </ul>
 * <p>
 * Unsupported private class loaders are ignored.
 */
public class SunResourceLocator implements ResourceLocator {
  //
  // Fields
  //

  /**
   * The class logger.
   */
  private final Log log = LogFactory.getLog(SunResourceLocator.class);

  /**
   * The application class loader class.
   */
  private final Class<?> appLoader;

  /**
   * The extension class loader class.
   */
  private final Class<?> extLoader;

  /**
   * The Sun class launcher class.
   */
  private final Class<?> launcher;

  /**
   * The class path class.
   */
  private final Class<?> classpath;

  //
  // Constructors
  //

  /**
   * Create a new instance.
   */
  public SunResourceLocator() {
    // Initialize locals.
    Class<?> appLoader;
    Class<?> extLoader = null;
    Class<?> launcher = null;
    Class<?> classpath = null;

    // Initialize fields for Sun runtimes.
    try {
      // If any of the four classes is missing, appLoader is reset to null and locate finds
      // nothing. The other fields are only read while appLoader is non-null.
      appLoader = Class.forName("sun.misc.Launcher$AppClassLoader");
      extLoader = Class.forName("sun.misc.Launcher$ExtClassLoader");
      launcher = Class.forName("sun.misc.Launcher");
      classpath = Class.forName("sun.misc.URLClassPath");
    } catch (ClassNotFoundException x) {
      appLoader = null;
    }

    // Assign field.
    this.appLoader = appLoader;
    this.extLoader = extLoader;
    this.launcher = launcher;
    this.classpath = classpath;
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

    // Search for loaders.
    while (loader != null) {
      // The whole parent chain is walked up to the loader whose parent is null. Bootstrap entries
      // found through several matching loaders collapse in the set.
      if (this.appLoader != null && this.appLoader.isInstance(loader)) {
        locateApp(loader, result);
      } else if (this.appLoader != null && this.extLoader.isInstance(loader)) {
        locateExt(loader, result);
      }
      loader = loader.getParent();
    }

    // Return result.
    return result;
  }

  /**
   * Locate the bootstrap class path resources for the specified application
   * class loader.
   * 
   * @param loader The class loader to use to locate resources.
   * @param result The result buffer.
   */
  private void locateApp(ClassLoader loader, Set<Resource> result) {
    try {
      // First request the bootstrap class path through the static method
      // sun.misc.Launcher.getBootstrapClassPath() using reflection.
      ReflectiveInvokerFactory f = new ReflectiveInvokerFactory();
      Invoker invoker = f.newInvoker(this.launcher, "getBootstrapClassPath");
      // getBootstrapClassPath is static, so it is invoked with a null target.
      Object o = (Object) invoker.invoke(null);

      // Now retrieve the array of bootstrap URLs through the method
      // sun.misc.URLClassPath.getURLs() using reflection.
      invoker = f.newInvoker(this.classpath, "getURLs");
      URL[] urls = (URL[]) (URL[]) invoker.invoke(o);

      // Add URL to result.
      for (URL url : urls) {
        // Each entry becomes Resource(URL), so date and size are only read from disk for file:
        // URLs.
        result.add(new Resource(url));
      }
    } catch (Throwable t) {
      // Failures are logged and swallowed. Resources added before the failure stay in the result.
      this.log.error("Failed to locate resources in " + loader, t);
    }
  }

  /**
   * Locate all the resources in the extension directories.
   * 
   * @param loader The class loader to use to locate resources.
   * @param result The result buffer.
   */
  private void locateExt(ClassLoader loader, Set<Resource> result) {
    try {
      // Request the extension directories via the method
      // sun.misc.Launcher$ExtClassLoader.getExtDirs() using reflection.
      Invoker invoker = new ReflectiveInvokerFactory(true).newInvoker(this.extLoader, "getExtDirs");
      // The method is static, so it is invoked with a null target.
      File[] file = (File[]) (File[]) invoker.invoke(null);

      // Iterate on file to return resources.
      if (file != null) {
        // A null array adds nothing.
        for (int i = 0; i < file.length; i++) {
          result.add(new Resource(file[i]));
        }
      }
    } catch (Throwable t) {
      this.log.error("Failed to locate resources in " + loader, t);
    }
  }
}
