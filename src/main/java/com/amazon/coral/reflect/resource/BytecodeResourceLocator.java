/*
 * Builds a fixed chain of locators and forwards every lookup to it. The chain is a
 * MemoizingResourceLocator around a ProfilingResourceLocator labelled with this class's name,
 * around a FilteringResourceLocator, around an anonymous AbstractBytecodeResourceLocator that gets
 * the same cache and filter.
 */
package com.amazon.coral.reflect.resource;

import com.amazon.coral.reflect.cache.CacheStrategy;

import java.nio.ByteBuffer;
import java.util.Set;

public class BytecodeResourceLocator implements ResourceLocator {

    private final ResourceLocator delegate;

    public BytecodeResourceLocator(CacheStrategy<CharSequence, ByteBuffer> cache, ResourceFilter filter) {
        if (cache == null)
            throw new IllegalArgumentException();
        if (filter == null)
            throw new IllegalArgumentException();
        // The filter is given twice: once to the innermost locator and once to the
        // FilteringResourceLocator that wraps it.
        delegate = new MemoizingResourceLocator(new ProfilingResourceLocator(new FilteringResourceLocator(
                new AbstractBytecodeResourceLocator(cache, filter) {
                }, filter), BytecodeResourceLocator.class.getName()));
    }

    @Override
    public Set<Resource> locate(ClassLoader loader) {
        return delegate.locate(loader);
    }
}
