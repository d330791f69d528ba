package com.amazon.coral.reflect.cache;

import java.nio.ByteBuffer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A cache strategy which scopes keys within a namespace for some
 * given {@link Class}.
 *
 * <p>
 * Keys are prefixed with a namespace derived from the name of the scoping {@link Class}
 * before being passed to the delegate.
 * </p>
 *
 * <p>
 * Note that this implementation does not verify keys.
 * </p>
 */
public class ScopedCacheStrategy
    implements CacheStrategy<CharSequence, ByteBuffer> {
    private static final Log log = LogFactory.getLog(ScopedCacheStrategy.class);

    private final Class<?> clazz;
    private final CacheStrategy<CharSequence, ByteBuffer> delegate;
    private final String scope;

    /**
     * Construct a new instance.
     *
     * @param clazz The scoping class (must be non-null)
     * @param delegate The delegate cache strategy (must be non-null)
     */
    public ScopedCacheStrategy(final Class<?> clazz,
                               final CacheStrategy<CharSequence, ByteBuffer> delegate) {
        if (clazz == null) {
            throw new IllegalArgumentException();
        }
        if (delegate == null) {
            throw new IllegalArgumentException();
        }

        this.clazz = clazz;
        this.delegate = delegate;
        // For class com.example.Foo the scope is ".com.example.Foo/", so key "a" reaches the
        // delegate as ".com.example.Foo/a".
        scope = "." + clazz.getName() + "/";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ByteBuffer get(final CharSequence key) {
        if (key == null) {
            throw new IllegalArgumentException();
        }

        // The key is appended as-is; nothing in it is escaped or checked.
        return delegate.get(scope + key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void put(final CharSequence key, final ByteBuffer content) {
        if (key == null) {
            throw new IllegalArgumentException();
        }
        if (content == null) {
            throw new IllegalArgumentException();
        }

        delegate.put(scope + key, content);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Uses only the delegate, which is consistent with equals because equal instances share a
        // delegate.
        return delegate.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        boolean result = false;
        if (obj instanceof ScopedCacheStrategy) {
            final ScopedCacheStrategy that = (ScopedCacheStrategy) obj;
            // Two scopes over the same delegate are distinct unless their scoping classes are
            // equal.
            result = delegate.equals(that.delegate) && clazz.equals(that.clazz);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return delegate + "/" + scope;
    }
}
