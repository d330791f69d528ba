package com.amazon.coral.reflect;

import com.amazon.coral.reflect.cache.CacheStrategy;
import com.amazon.coral.reflect.cache.ClassLoaderCacheStrategy;
import com.amazon.coral.reflect.cache.CompositeCacheStrategy;
import com.amazon.coral.reflect.cache.MapCacheStrategy;
import com.amazon.coral.reflect.cache.ScopedCacheStrategy;
import com.amazon.coral.reflect.cache.SerializableCacheStrategyAdapter;
import com.amazon.coral.reflect.cache.TempFilesystemCacheStrategy;
import com.amazon.coral.reflect.resource.BytecodeResourceLocator;
import com.amazon.coral.reflect.resource.LogicalResource;
import com.amazon.coral.reflect.resource.Resource;
import com.amazon.coral.reflect.resource.SystemResourceFilter;

import java.lang.annotation.Annotation;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Locates all possible {@link TypeInfo} instances available in a class loader.
 */
public class BytecodeTypeInfoLocator implements TypeInfoLocator {
  /** Class logger. */
  private static final Log log = LogFactory.getLog(BytecodeTypeInfoLocator.class);
  
  /** TypeInfo for Annotation.class. */
  private static final TypeInfo ANNOTATION = new ClassTypeInfoAdapter(Annotation.class);
  
  /** TypeInfo for Object.class. */
  private static final TypeInfo OBJECT = new ClassTypeInfoAdapter(Object.class);
  
  /** The collection of TypeInfo things. */
  private volatile Map<TypeInfo, Set<TypeInfo>> allTypeInfo;
  
  /** The cache. */
  private final CacheStrategy<CharSequence, ByteBuffer> cache;
  
  /**
   * Convenience constructor.
   */
  public BytecodeTypeInfoLocator() {
    this(new CompositeCacheStrategy<CharSequence, ByteBuffer>(
      new ClassLoaderCacheStrategy(BytecodeResourceLocator.class),
      new TempFilesystemCacheStrategy()
    ));
  }
  
  /**
   * Constructor.
   * 
   * @param cache The backing cache strategy to use.
   */
  public BytecodeTypeInfoLocator(CacheStrategy<CharSequence, ByteBuffer> cache) {
    if (cache == null) {
      throw new IllegalArgumentException();
    }
    this.cache = cache;
  }
  
  // implements TypeInfoLocator.locate(ClassLoader, TypeInfo)
  @Override
  public Set<TypeInfo> locate(ClassLoader loader, TypeInfo info) {
    // The volatile field is read once. The map is built for the first loader passed and then
    // reused for every later call, whatever loader that call passes.
    Map<TypeInfo, Set<TypeInfo>> m = allTypeInfo;
    if (m == null) {
      m = findAllTypeInfo(loader);
      allTypeInfo = m;
    }
    // A type with no entry gives an empty set, never null.
    Set<TypeInfo> s = m.get(info);
    if (s == null) {
      s = Collections.<TypeInfo>emptySet();
    } else {
      s = Collections.unmodifiableSet(s);
    }
    return s;
  }
  
  /**
   * Find ALL the TypeInfos.
   * 
   * @param classLoader The classloader for which we will determine all TypeInfos.
   * @return All TypeInfos for the classLoader.
   */
  private Map<TypeInfo, Set<TypeInfo>> findAllTypeInfo(ClassLoader classLoader) {
    Map<TypeInfo, Set<TypeInfo>> result;
    if (allTypeInfo != null) {
      result = allTypeInfo;
    } else {
      if (log.isDebugEnabled()) {
        log.debug("Looking for TypeInfo");
      }
      result = new HashMap<TypeInfo, Set<TypeInfo>>();
      Map<String, TypeInfo> types = new HashMap<String, TypeInfo>();
      Map<String, Set<TypeInfo>> compatibility = new HashMap<String, Set<TypeInfo>>();
      CacheStrategy<String, MapCacheStrategy<LogicalResource, TypeInfo>> sharedCache = new SerializableCacheStrategyAdapter<MapCacheStrategy<LogicalResource, TypeInfo>>(
        new ScopedCacheStrategy(
          BytecodeTypeInfoLocator.class,
          cache
        )
      );
      long start = System.currentTimeMillis();
      // The key comes from the runtime class, so a subclass gets its own cached entry.
      String cacheKey = "." + getClass().getName();
      MapCacheStrategy<LogicalResource, TypeInfo> typeInfoCache = sharedCache.get(cacheKey);
      if (typeInfoCache == null) {
        typeInfoCache = new MapCacheStrategy<LogicalResource, TypeInfo>();
      }
      if (log.isDebugEnabled()) {
        log.debug("Spent " + (System.currentTimeMillis() - start) + "ms loading TypeInfo cache");
      }
      boolean dirty = false;
      start = System.currentTimeMillis();
      try {
        BytecodeTypeInfoFactory typeInfoFactory = new BytecodeTypeInfoFactory(classLoader);
        // Failures are isolated per resource: Errors are logged, other Throwables drop just that
        // resource, and the scan goes on.
        for (Resource resource : new BytecodeResourceLocator(cache, SystemResourceFilter.newInstance()).locate(classLoader)) {
          try {
            LogicalResource k = new LogicalResource(resource);
            TypeInfo info = typeInfoCache.get(k);
            // Bytecode is parsed only on a cache miss; dirty records that the shared cache must be
            // written back.
            if (info == null) {
              info = typeInfoFactory.newTypeInfo(resource);
              typeInfoCache.put(k, info);
              dirty = true;
            }
            String name = info.getTypeName();
            put(compatibility, name, info);
            name = info.getSuperTypeName();
            // Direct subclasses of Object are not indexed under Object; Object is given every key
            // at once after propagation.
            if (!name.equals(OBJECT.getTypeName())) {
              put(compatibility, name, info);
            }
            for (String interfaze : info.getInterfaceTypeNames()) {
              put(compatibility, interfaze, info);
            }
            // Only for annotation types are their own annotations indexed, so an annotation type
            // counts as compatible with each annotation placed on it.
            if (info.isAnnotation()) {
              for (String annotation : info.getAnnotationTypeNames()) {
                put(compatibility, annotation, info);
              }
            }
            // Keyed by name, so a later resource with the same class name replaces the earlier
            // one.
            types.put(info.getTypeName(), info);
          } catch (Error e) {
            log.error("", e);
          } catch (Throwable e) {
            // Unusable resources are skipped.
          }
        }
        // Annotation is added by hand so it is always a key and compatible with itself.
        types.put(ANNOTATION.getTypeName(), ANNOTATION);
        put(compatibility, ANNOTATION.getTypeName(), ANNOTATION);
        for (Iterator<Map.Entry<String, TypeInfo>> i = types.entrySet().iterator(); i.hasNext(); ) {
          Map.Entry<String, TypeInfo> e = i.next();
          TypeInfo info = e.getValue();
          Set<TypeInfo> compatible = compatibility.get(e.getKey());
          update(info, compatible, result, types);
        }
        // Special case Object.class having zillions of compatible classes.
        result.put(OBJECT, new HashSet<TypeInfo>(result.keySet()));
        for (Iterator<Map.Entry<TypeInfo, Set<TypeInfo>>> i = result.entrySet().iterator(); i.hasNext(); ) {
          Map.Entry<TypeInfo, Set<TypeInfo>> e = i.next();
          // Sets are wrapped only now, because update keeps adding into them until propagation
          // ends.
          e.setValue(Collections.unmodifiableSet(e.getValue()));
        }
        if (dirty) {
          sharedCache.put(cacheKey, typeInfoCache);
        }
      } finally {
        if (log.isDebugEnabled()) {
          log.debug("Spent " + (System.currentTimeMillis() - start) + "ms locating TypeInfo");
        }
      }
    }
    return result;
  }
  
  /**
   * Update the result with TypeInfo based on known concrete type.
   * 
   * @param info The "source" type.
   * @param compatible TypeInfos compatible with info.
   * @param result Where to store updates.
   * @param types All types that were discovered.
   */
  private static void update(
      TypeInfo info,
      Set<TypeInfo> compatible,
      Map<TypeInfo, Set<TypeInfo>> result,
      Map<String, TypeInfo> types
  ) {
    // types.get gives null for a supertype that was not scanned, which ends the walk there. The
    // class graph has no cycles, so the recursion ends. For C extends B implements I, C's set is
    // added under C, I, B and B's own supertypes.
    if (info != null) {
      put(result, info, compatible);
      // Annotation types do not pass their sets on to their interfaces.
      if (!info.isAnnotation()) {
        for (String k : info.getInterfaceTypeNames()) {
          update(types.get(k), compatible, result, types);
        }
        update(types.get(info.getSuperTypeName()), compatible, result, types);
      }
    }
  }
  
  /**
   * Add a value to the set stored under a key, creating the set if needed.
   * 
   * @param map
   *          The map to put the KV pair in to.
   * @param name
   *          The key to store.
   * @param info
   *          The value to associate.
   */
  private static void put(Map<String, Set<TypeInfo>> map, String name, TypeInfo info) {
    Set<TypeInfo> types = map.get(name);
    if (types == null) {
      types = new HashSet<TypeInfo>();
      map.put(name, types);
    }
    types.add(info);
  }
  
  /**
   * Put a KV pair into a map with sets as the value.
   * 
   * @param map
   *          The map to put into.
   * @param k
   *          The key to store.
   * @param v
   *          A set of values to associate with the key.
   */
  private static void put(Map<TypeInfo, Set<TypeInfo>> map, TypeInfo k, Set<TypeInfo> v) {
    Set<TypeInfo> types = map.get(k);
    if (types == null) {
      types = new HashSet<TypeInfo>();
      map.put(k, types);
    }
    types.addAll(v);
  }
}
