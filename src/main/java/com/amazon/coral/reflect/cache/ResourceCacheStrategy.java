package com.amazon.coral.reflect.cache;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A read-only cache strategy for reading resources from a {@link ClassLoader}.
 *
 * <p>
 * Resources are loaded from the configured class loader on each lookup. Failures to load
 * resources yield null.
 */
public class ResourceCacheStrategy extends ReadOnlyCacheStrategy<CharSequence, ByteBuffer> {
    private static final Log log = LogFactory.getLog(ResourceCacheStrategy.class);
    private static final byte[] NODATA = new byte[0];

    private final ClassLoader loader;

    /**
     * Construct a new instance.
     *
     * @param loader The class loader to use (must be non-null)
     */
    public ResourceCacheStrategy(final ClassLoader loader) {
        // Wrapping a NullCacheStrategy makes the inherited put a no-op; get is overridden and
        // never consults it.
        super(new NullCacheStrategy<CharSequence, ByteBuffer>());

        if (loader == null) {
            throw new IllegalArgumentException();
        }

        this.loader = loader;
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * Cache keys are the resource names.
     */
    @Override
    public ByteBuffer get(final CharSequence key) {
        if (key == null) {
            throw new IllegalArgumentException();
        }

        // The name is translated by ResourceEncoder before lookup; the raw key is also passed so
        // an override of the protected get can use it.
        return get(loader, ResourceEncoder.encode(key), key);
    }

    /**
     * Retrieve the content byte array for a resource.
     *
     * @param loader The class loader to use (must be non-null)
     * @param resource The resource name to load (must be non-null)
     * @param key The original key passed to {@link #get}
     * @return The byte buffer, otherwise null
     */
    protected ByteBuffer get(final ClassLoader loader, final String resource,
                             @SuppressWarnings("unused") final CharSequence key) {
        // Stays null when the resource is absent or reading it fails.
        ByteBuffer buff = null;

        InputStream in = null;

        try {
            in = loader.getResourceAsStream(resource);

            if (in != null) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();

                // Reads in 8 KiB chunks; a 20000-byte resource takes reads of 8192, 8192 and 3616
                // bytes.
                final byte[] buf = new byte[8 * 1024];

                for (;;) {
                    final int count = in.read(buf);

                    if (count <= 0) {
                        break;
                    }

                    out.write(buf, 0, count);
                }

                final byte[] data = out.toByteArray();
                // The buffer wraps a new array at position 0; an empty resource gives a
                // zero-length buffer, not null.
                buff = ByteBuffer.wrap(data);
            }
        }
        catch (final Throwable error) {
            // Any Throwable becomes a null result and is visible only at debug level.
            if (log.isDebugEnabled()) {
                log.debug("Could not load resource " + resource, error);
            }
        }
        finally {
            // A failure while closing is swallowed so it cannot replace the result.
            if (in != null) {
                try {
                    in.close();
                }
                catch (final Throwable ignore) {
                }
            }
        }

        return buff;
    }

    /**
     * Uses the hash code of the underlying class loader.
     *
     * @return The hash code
     */
    @Override
    public int hashCode() {
        // Identity follows the class loader alone.
        return loader.hashCode();
    }

    /**
     * Compares the underlying class loaders.
     *
     * @param object The object to compare
     * @return True if {@code object} has the same class loader
     */
    @Override
    public boolean equals(final Object object) {
        return object instanceof ResourceCacheStrategy
            && loader.equals(((ResourceCacheStrategy) object).loader);
    }
}
