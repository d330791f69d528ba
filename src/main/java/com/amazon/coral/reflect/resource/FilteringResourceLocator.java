package com.amazon.coral.reflect.resource;

import com.amazon.coral.reference.ReferenceMap;
import com.amazon.coral.reflect.cache.CacheStrategy;
import com.amazon.coral.reflect.cache.CacheStrategyAdapter;
import com.amazon.coral.reflect.cache.ClassLoaderCacheStrategy;
import com.amazon.coral.reflect.cache.IdentityConverter;
import com.amazon.coral.reflect.cache.SerializationByteConverter;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class removing the resources that a ResourceFilter rejects from the output
 * of another ResourceLocator.
 * 
 * @see ResourceFilter
 */
public class FilteringResourceLocator implements ResourceLocator {

    private final static Log log = LogFactory.getLog(FilteringResourceLocator.class);

    /**
     * The same key is written by the three-argument constructor and read by newResourceFilter.
     */
    private final static String FILTER_CACHE_KEY = "." + FilteringResourceLocator.class.getName();

    /**
     * Composite filters per class loader, each built once.
     */
    private final ReferenceMap<ClassLoader, ResourceFilter> cache = new ReferenceMap<ClassLoader, ResourceFilter>();

    private final ResourceLocator locator;

    private final ResourceFilter filter;

    /**
     * @param locator the parent ResourceLocator to supplement with filter
     *                semantics; must not be null
     * @param filter the resource filter to pass to the locator's filter method;
     *               must not be null
     * @throws IllegalArgumentException if any parameter is null
     */
    public FilteringResourceLocator(ResourceLocator locator, ResourceFilter filter) {
        if (locator == null)
            throw new IllegalArgumentException();
        if (filter == null)
            throw new IllegalArgumentException();
        this.locator = locator;
        this.filter = filter;
    }

    public FilteringResourceLocator(ResourceLocator locator, ResourceFilter filter,
            CacheStrategy<CharSequence, ByteBuffer> cache) {
        this(locator, filter);
        // Stores the filter under FILTER_CACHE_KEY in the given cache. The adapter itself is not
        // kept.
        CacheStrategyAdapter.newInstance(cache, new IdentityConverter<>(), new SerializationByteConverter<>())
                .put(FILTER_CACHE_KEY, filter);
    }

    /**
     * {@inheritDoc} Resources returned by the parent ResourceLocator that are
     * rejected by the filter method are removed from the returned set.
     * 
     * @throws IllegalArgumentException if loader is null
     */
    public Set<Resource> locate(ClassLoader loader) {
        if (loader == null)
            throw new IllegalArgumentException();
        ResourceFilter filter = cache.get(loader);
        // The composite of this filter and the loader's stored filter is built once per loader.
        // putIfAbsent keeps whichever one was stored first.
        if (filter == null) {
            ResourceFilter compositeFilter = new CompositeResourceFilter(this.filter,
                    newResourceFilter(loader));
            cache.putIfAbsent(loader, compositeFilter);
        }
        // The delegate's set is edited in place and returned. The delegate must therefore return a
        // mutable set that it does not rely on afterwards.
        Set<Resource> resources = locator.locate(loader);
        Iterator<Resource> i = resources.iterator();
        while (i.hasNext()) {
            Resource resource = (Resource) i.next();
            if (filter(loader, resource)) {
                i.remove();
            }
        }
        return resources;
    }

    protected ResourceLocator getResourceLocator() {
        return locator;
    }

    /**
     * Method determining if a resource should be filtered, using the
     * ResourceFilter provided in the constructor combined with the loader's
     * stored filter once locate has built that composite.
     * 
     * @param loader the class loader the resource was located with
     * @param resource the resource to filter or not
     * @return true if the resource should be filtered
     */
    protected boolean filter(ClassLoader loader, Resource resource) {
        // True means the resource is rejected and removed.
        ResourceFilter applied = cache.get(loader);
        boolean result = (applied != null ? applied : filter).filter(loader, resource);
        if (result && log.isTraceEnabled())
            log.trace("Disable filter \"" + resource.toPath() + "\" to start looking at [" + resource + "]");
        return result;
    }

    /**
     * Looks up a filter stored under FILTER_CACHE_KEY in the loader's cache. If none is found, a
     * filter that rejects nothing is used.
     */
    private static ResourceFilter newResourceFilter(ClassLoader loader) {
        CacheStrategy<CharSequence, ResourceFilter> cache = CacheStrategyAdapter.newInstance(
                new ClassLoaderCacheStrategy(loader), new IdentityConverter<>(), new SerializationByteConverter<>());
        ResourceFilter filter = cache.get(FILTER_CACHE_KEY);
        return (filter == null) ? new NullResourceFilter() : filter;
    }
}
