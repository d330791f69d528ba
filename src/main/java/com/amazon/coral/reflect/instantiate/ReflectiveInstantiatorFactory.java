package com.amazon.coral.reflect.instantiate;

import com.amazon.coral.reflect.InstantiationException;
import com.amazon.coral.reflect.Instantiator;
import com.amazon.coral.reflect.InstantiatorFactory;
import com.amazon.coral.reflect.Signature;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Creates an {@link InstantiatorFactory} that returns
 * {@link Instantiator}s backed by reflective instantiation.</p>
 */
public class ReflectiveInstantiatorFactory implements InstantiatorFactory {

    /**
     * The logger.
     */
    private static final Log log = LogFactory
        .getLog(ReflectiveInstantiatorFactory.class);
    
    /**
     * Creates an {@link InstantiatorFactory} that returns
     * {@link Instantiator}s backed by reflective instantiation.
     */
    public ReflectiveInstantiatorFactory() {
    }

    /**
     * <p>Returns a {@link Instantiator} that creates new instances
     * reflectively.</p>
     *
     * {@inheritDoc}
     */
    @Override
    public<T> Instantiator<T> newInstantiator(
            final Class<T> type,
            final Class<?> ... parameters) {
        try {
            // Any failure to build the instantiator, such as no matching constructor, surfaces as
            // IllegalArgumentException.
            return newReflectiveInstantiator(new Signature<T>(type, parameters));
        } catch(final Throwable t) {
            throw new IllegalArgumentException(t);
        }
    }

    /**
     * Create an {@link Instantiator} that uses reflection to create new
     * instances.
     * @param signature the constructor {@link Signature}.
     * @param <T> the type of object to be instantiated.
     * @return the created {@link Instantiator}.
     * @throws Throwable if an exception occurred.
     */
    private static<T> Instantiator<T> newReflectiveInstantiator(
            final Signature<T> signature)
                    throws Throwable {
        // Needs an exact match of the declared parameter types. Non-public constructors are
        // included.
        final Constructor<T> constructor =
                signature.getType().getDeclaredConstructor(
                    signature.getParameters());
        // Lets private and package-private constructors be called.
        constructor.setAccessible(true);
        return new AbstractInstantiator<T>(signature) {
            @Override
            public T newInstance(final Object ... parameter)
                    throws InstantiationException {
                // A mismatched argument list fails here with a message, before reflection is
                // reached.
                if (!getSignature().areParameters(parameter)) {
                    throw new InstantiationException("Invalid parameters");
                }
                try {
                    return constructor.newInstance(parameter);
                } catch(final InvocationTargetException t) {
                    // Unwraps the reflective wrapper so the cause is the constructor's own
                    // exception.
                    throw new InstantiationException(t.getTargetException());
                } catch(final Throwable t) {
                    throw new InstantiationException(t);
                }
            }
        };
    }
}
