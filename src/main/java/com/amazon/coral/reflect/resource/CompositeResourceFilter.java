package com.amazon.coral.reflect.resource;

/**
 * Class implementing a composite array of ResourceFilter subclasses.  The
 * filter method will return true if and only if any of the constituent filters
 * return true.
 * 
 * @see ResourceFilter
 */
public class CompositeResourceFilter implements ResourceFilter {

    private final ResourceFilter[] filters;

    /**
     * @param filters the array of filters to combine
     * @throws IllegalArgumentException if the array is null or any element of
     *                                  the array is null
     */
    public CompositeResourceFilter(ResourceFilter... filters) {
        if (filters == null)
            throw new IllegalArgumentException();
        for (ResourceFilter filter : filters) {
            if (filter == null)
                throw new IllegalArgumentException();
        }
        // The array is copied, so later changes to the caller's array don't alter this filter.
        this.filters = filters.clone();
    }

    /**
     * {@inheritDoc}
     * 
     * @throws IllegalArgumentException if either argument is null
     */
    public boolean filter(ClassLoader loader, Resource resource) {
        if (loader == null)
            throw new IllegalArgumentException();
        if (resource == null)
            throw new IllegalArgumentException();
        // Filters are tried in order and the first true ends the loop, so later filters are not
        // called. An empty array always yields false.
        for (ResourceFilter filter : filters) {
            if (filter.filter(loader, resource)) {
                return true;
            }
        }
        return false;
    }
}
