package com.amazon.coral.reflect.resource;

import com.amazon.coral.reference.ReferenceMap;

import java.util.Set;

/**
 * Simple class supplementing ResourceLocator subclasses with memoization per
 * class loader.
 * 
 * @see ResourceLocator
 */
public class MemoizingResourceLocator implements ResourceLocator {

    private final ReferenceMap<ClassLoader, Set<Resource>> cache = new ReferenceMap<ClassLoader, Set<Resource>>();

    private final ResourceLocator locator;

    /**
     * @param locator the parent ResourceLocator to supplement with memoization;
     *                must not be null
     * @throws IllegalArgumentException if the parameter is null
     */
    public MemoizingResourceLocator(ResourceLocator locator) {
        if (locator == null)
            throw new IllegalArgumentException();
        this.locator = locator;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws IllegalArgumentException if loader is null
     */
    public Set<Resource> locate(ClassLoader loader) {
        if (loader == null)
            throw new IllegalArgumentException();
        // The first set located for a loader is returned on every later call. Changes to that
        // loader's resources afterwards are not seen, and all callers share the one set.
        Set<Resource> result = cache.get(loader);
        if (result == null) {
            result = locator.locate(loader);
            cache.put(loader, result);
        }
        return result;
    }
}
