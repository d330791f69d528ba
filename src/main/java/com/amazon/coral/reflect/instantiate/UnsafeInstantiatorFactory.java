package com.amazon.coral.reflect.instantiate;

import com.amazon.coral.reflect.InstantiationException;
import com.amazon.coral.reflect.Instantiator;
import com.amazon.coral.reflect.InstantiatorFactory;
import com.amazon.coral.reflect.Signature;

import java.lang.reflect.Field;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Instantiator created by using {@link sun.misc.Unsafe}. Do not perform
 * field initialization or invoke the constructor.</p>
 */
public class UnsafeInstantiatorFactory implements InstantiatorFactory {
    
    /**
     * The logger.
     */
    private static final Log log = LogFactory
        .getLog(UnsafeInstantiatorFactory.class);

    /**
     * The {@link sun.misc.Unsafe} object.
     */
    private static final sun.misc.Unsafe unsafe;

    static {
        try {
            // Unsafe is obtained through its private static field instead of a public accessor, so
            // get is called with null.
            final Field theUnsafe =
                sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        } catch (final Throwable t) {
            log.error("Failed to initialize " +
                UnsafeInstantiatorFactory.class, t);
            // A failure here surfaces as ExceptionInInitializerError on first use and makes this
            // factory class unusable.
            throw new InstantiationException(t);
        }
    }
    
    /**
     * Creates an {@link InstantiatorFactory} that creates
     * Instantiator created by using {@link sun.misc.Unsafe}. No
     * attempt will be made to perform field initialization or invoke the
     * object's constructor.
     */
    public UnsafeInstantiatorFactory() {
    }

    /**
     * <p>Returns a {@link Instantiator} that is backed by
     * {@link sun.misc.Unsafe}. No attempt will be made to perform field
     * initialization or invoke the object's constructor.</p>
     *
     * {@inheritDoc}
     */
    @Override
    public<T> Instantiator<T> newInstantiator(
            final Class<T> type,
            final Class<?> ... parameters) {
        final Signature<T> signature = new Signature<T>(type, parameters);
        try {
            return newUnsafeInstantiator(signature);
        } catch(final Throwable t) {
            throw new IllegalArgumentException(t);
        }
    }

    /**
     * Creates a new {@link Instantiator} using {@link sun.misc.Unsafe}.
     * @param signature the {@link Signature} of the new {@code Instantiator}.
     * @param <T> the type of object to be instantiated.
     * @return the new {@code Instantiator}.
     * @throws Throwable if an exception occured creating the new {@code
     * Instantiator}.
     */
    private static<T> Instantiator<T> newUnsafeInstantiator(
            final Signature<T> signature)
                    throws Throwable {
        return new AbstractInstantiator<T>(signature) {
            @Override
            public T newInstance(final Object ... parameter)
                    throws InstantiationException {
                final Signature<T> signature = getSignature();
                // Arguments are only validated, since no constructor is invoked.
                if (!signature.areParameters(parameter)) {
                    throw new InstantiationException();
                }
                try {
                    // allocateInstance skips every constructor and field initializer, so fields
                    // hold zero, false or null. Abstract types and interfaces fail and are wrapped
                    // below.
                    return (T) unsafe.allocateInstance(signature.getType());
                } catch(final Throwable t) {
                    throw new InstantiationException(t);
                }
            }
        };
    }
}
