package com.amazon.coral.reflect;

import com.amazon.coral.reflect.cache.CacheStrategy;
import com.amazon.coral.reflect.cache.ClassLoaderCacheStrategy;
import com.amazon.coral.reflect.cache.CompositeCacheStrategy;
import com.amazon.coral.reflect.cache.MapCacheStrategy;
import com.amazon.coral.reflect.cache.NullCacheStrategy;
import com.amazon.coral.reflect.cache.TempFilesystemCacheStrategy;
import com.amazon.coral.reflect.cache.WriteBehindCacheStrategy;
import com.amazon.coral.reflect.resource.LogicalResource;
import com.amazon.coral.reflect.resource.Resource;
import com.amazon.coral.reflect.resource.SystemResourceLocator;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Locates all classes assignable to a base type.
 * 
 * @param <T>
 *          The base type used for locating instances of classes.
 */
public class ClassLocator<T> implements Iterable<Class<? extends T>> {
  /** Logger. */
  private static final Log DEFAULT_LOG = LogFactory.getLog(ClassLocator.class);
  /**
   * Shared by every locator; the stores are listed as memory, then class-loader resources, then
   * the temp filesystem with writes deferred.
   */
  private static final CacheStrategy<CharSequence, ByteBuffer> cache =
      new CompositeCacheStrategy<CharSequence, ByteBuffer>(
          new MapCacheStrategy<CharSequence, ByteBuffer>(),
          new ClassLoaderCacheStrategy(ClassLocator.class),
          new WriteBehindCacheStrategy(new TempFilesystemCacheStrategy()));
  /**
   * One static locator, so the type map built on its first call serves every ClassLocator
   * afterwards.
   */
  private static final TypeInfoLocator locator = new BytecodeTypeInfoLocator(cache);
  /** Cache key representing all the class path roots. */
  private static final HashSet<LogicalResource> roots = getRoots();
  /** The located subclasses. */
  private final Set<Class<? extends T>> classes;
  /** The base type. */
  private final Class<T> typeOf;
  /** The subclass for type. */
  private final Class<?> lookFor;
  /** The log object. */
  private final Log log;

  /**
   * Constructor.
   * 
   * @param typeOf
   *          Which subclasses to include.
   */
  public ClassLocator(Class<T> typeOf) {
    this(typeOf, typeOf);
  }

  /**
   * Constructor.
   * 
   * @param typeOf
   *          Which super-type to return sub-classes of.
   * @param lookFor
   *          Which type to use for populating the locator.
   */
  public ClassLocator(Class<T> typeOf, Class<?> lookFor) {
    this(typeOf, lookFor, DEFAULT_LOG);
  }

  /**
   * Constructor.
   * 
   * @param typeOf
   *          The base types to return subclasses of.
   * @param lookFor
   *          The type to constrain the locator to. Subclasses, either direct or indirect, will be retrieved.
   * @param log
   *          Place to log to.
   * @exception IllegalArgumentException
   *              on failures.
   */
  @SuppressWarnings("unchecked")
  protected ClassLocator(Class<T> typeOf, Class<?> lookFor, Log log) {
    if (typeOf == null) {
      throw new IllegalArgumentException();
    }
    if (lookFor == null) {
      throw new IllegalArgumentException();
    }
    // This is the loader of the concrete ClassLocator class, a subclass if there is one, not the
    // caller's context loader.
    ClassLoader loader = getClass().getClassLoader();
    Set<TypeInfo> infos = Collections.<TypeInfo> emptySet();
    long start = System.currentTimeMillis();
    /* A null cache is used, so classes are located afresh each time. */
    CacheStrategy<HashSet<LogicalResource>, MapCacheStrategy<Class<?>, HashSet<Class<? extends T>>>> cache = NullCacheStrategy.newInstance();
    MapCacheStrategy<Class<?>, HashSet<Class<? extends T>>> classCache = cache.get(roots);
    if (classCache == null) {
      classCache = new MapCacheStrategy<Class<?>, HashSet<Class<? extends T>>>();
    }
    HashSet<Class<? extends T>> classes = classCache.get(lookFor);
    try {
      if (classes == null) {
        try {
          classes = new HashSet<Class<? extends T>>();
          /*
           * Classes that cannot be loaded are logged and skipped.
           */
          infos = locator.locate(loader, new ClassTypeInfoAdapter(lookFor));
          if (infos != null) {
            Iterator<TypeInfo> i = infos.iterator();
            while (i.hasNext()) {
              TypeInfo info = i.next();
              try {
                // Classes load through loader without being initialised. The cast is
                // unchecked, so membership depends on lookFor, not typeOf.
                classes.add((Class<? extends T>) Class.forName(info.getTypeName(), false, loader));
              } catch (Throwable failure) {
                log.error("Unable to load class " + info, failure);
              }
            }
          }
        } catch (NoClassDefFoundError e) {
          log.error("Classes are missing related to " + lookFor, e);
        } catch (Throwable t) {
          throw new IllegalArgumentException("Could not locate " + typeOf + "/" + lookFor, t);
        }
        classCache.put(lookFor, classes);
        cache.put(roots, classCache);
      }
    } finally {
      if (log.isDebugEnabled()) {
        // infos is still empty if locate threw, so the size logged is then 0.
        log.debug("Spent " + (System.currentTimeMillis() - start) + "ms locating " + infos.size() + " types of " + typeOf + "/" + lookFor);
      }
    }
    this.classes = Collections.unmodifiableSet(classes);
    this.typeOf = typeOf;
    this.lookFor = lookFor;
    this.log = log;
  }

  // Implements Iterable<Class<? extends T>>
  @Override
  public Iterator<Class<? extends T>> iterator() {
    return classes.iterator();
  }

  /**
   * Determine what super-type we are locating subclasses of.
   * 
   * @return The super-type.
   */
  public Class<T> getType() {
    return typeOf;
  }

  // implements Object.hashCode()
  @Override
  public int hashCode() {
    // Only lookFor counts, so locators with different typeOf but the same lookFor are equal.
    return lookFor.hashCode();
  }

  // implements Object.toString()
  @Override
  public String toString() {
    return classes.toString();
  }

  // Implements Object.equals().
  @Override
  public boolean equals(Object o) {
    return (o instanceof ClassLocator) ? lookFor.equals(((ClassLocator<?>) o).lookFor) : false;
  }

  /**
   * The roots for loading classes that we use as a cache key.
   * @return A key that represents the roots.
   */
  private static HashSet<LogicalResource> getRoots() {
    HashSet<LogicalResource> buf = new HashSet<LogicalResource>();
    Iterator<Resource> i = SystemResourceLocator.newInstance().locate(ClassLocator.class.getClassLoader()).iterator();
    while (i.hasNext()) {
      buf.add(new LogicalResource(i.next()));
    }
    return buf;
  }
}
