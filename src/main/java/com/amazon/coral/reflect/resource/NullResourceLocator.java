package com.amazon.coral.reflect.resource;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in ResourceLocator implementation simply returning the empty set in all
 * cases.
 * 
 * @see ResourceLocator
 */
public class NullResourceLocator implements ResourceLocator {

    /**
     * {@inheritDoc}
     * 
     * @throws IllegalArgumentException if loader is null
     */
    public Set<Resource> locate(ClassLoader loader) {
        if (loader == null) {
            throw new IllegalArgumentException();
        }
        // The shared empty set can't be modified, so a caller that adds to or removes from the
        // result must copy it first.
        return Collections.emptySet();
    }
}
