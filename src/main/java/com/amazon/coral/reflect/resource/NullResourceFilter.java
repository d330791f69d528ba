package com.amazon.coral.reflect.resource;

/**
 * Stand-in ResourceFilter implementation simply returning false in all cases.
 * 
 * @see ResourceFilter
 */
public class NullResourceFilter implements ResourceFilter {

    /**
     * {@inheritDoc}
     * 
     * @throws IllegalArgumentException if loader or resource is null
     */
    public boolean filter(ClassLoader loader, Resource resource) {
        if (loader == null) {
            throw new IllegalArgumentException();
        }
        if (resource == null) {
            throw new IllegalArgumentException();
        }
        // Never rejects, so wrapping a locator with this filter leaves its output unchanged. Null
        // arguments are still refused.
        return false;
    }
}
