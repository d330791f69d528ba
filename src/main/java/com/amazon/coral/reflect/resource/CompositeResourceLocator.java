package com.amazon.coral.reflect.resource;

import java.util.HashSet;
import java.util.Set;

/**
 * Class implementing a composite array of ResourceLocator subclasses.
 * 
 * @see ResourceLocator
 */
public class CompositeResourceLocator implements ResourceLocator {

    private final ResourceLocator[] locators;

    /**
     * @param locators the array of locators whose results are combined
     * @throws IllegalArgumentException if the array is null or any element of
     *                                  the array is null
     */
    public CompositeResourceLocator(ResourceLocator... locators) {
        if (locators == null)
            throw new IllegalArgumentException();
        for (ResourceLocator locator : locators) {
            if (locator == null)
                throw new IllegalArgumentException();
        }
        // The array is copied, so later changes to the caller's array don't alter this locator.
        this.locators = locators.clone();
    }

    /**
     * {@inheritDoc}
     * 
     * @throws IllegalArgumentException if loader is null
     */
    public Set<Resource> locate(ClassLoader loader) {
        if (loader == null)
            throw new IllegalArgumentException();
        HashSet<Resource> result = new HashSet<Resource>();
        // Results are merged into a new set, so duplicates collapse by Resource equality. An empty
        // array yields an empty set.
        for (ResourceLocator locator : locators) {
            result.addAll(locator.locate(loader));
        }
        return result;
    }
}
