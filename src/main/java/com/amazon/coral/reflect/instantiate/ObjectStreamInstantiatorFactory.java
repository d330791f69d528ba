package com.amazon.coral.reflect.instantiate;

import com.amazon.coral.reflect.InstantiationException;
import com.amazon.coral.reflect.Instantiator;
import com.amazon.coral.reflect.InstantiatorFactory;
import com.amazon.coral.reflect.Signature;

import java.io.ObjectStreamClass;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Uses {@link java.io.ObjectStreamClass} to instantiate objects the way
 * Java deserialization does.</p>
 */
public class ObjectStreamInstantiatorFactory implements InstantiatorFactory {
    
    /**
     * The logger.
     */
    private static final Log log = LogFactory
        .getLog(ObjectStreamInstantiatorFactory.class);

    /**
     * The {@link ObjectStreamClass} internal {@code newInstance} method used
     * to instantiate new objects.
     */
    private static final Method method;
    
    static {
        try {
            // ObjectStreamClass.newInstance is not public, so it is made accessible once for all
            // instances of this factory.
            method = ObjectStreamClass.class.getDeclaredMethod("newInstance");
            method.setAccessible(true);
        } catch(final Throwable t) {
            log.error("Failed to initialize " +
                ObjectStreamInstantiatorFactory.class, t);
            // Throwing from the static initializer surfaces as ExceptionInInitializerError on
            // first use. This factory class is then unusable for the rest of the run.
            throw new InstantiationException(t);
        }
    }
    
    /**
     * Creates an {@link InstantiatorFactory} that uses
     * {@link java.io.ObjectStreamClass} to instantiate objects the way
     * Java deserialization does.
     */
    public ObjectStreamInstantiatorFactory() {
    }

    /**
     * <p>Returns a {@link Instantiator} that uses
     * {@link ObjectStreamClass} to instantiate objects the way Java
     * deserialization does.</p>
     *
     * {@inheritDoc}
     */
    @Override
    public<T> Instantiator<T> newInstantiator(
            final Class<T> type,
            final Class<?> ... parameters) {
        final Signature<T> signature = new Signature<T>(type, parameters);
        final ObjectStreamClass objectStreamClass =
                ObjectStreamClass.lookup(type);
        // lookup returns null for classes that are not Serializable, so such types are rejected
        // here.
        if(objectStreamClass == null) throw new IllegalArgumentException();

        try {
            return newObjectStreamInstantiator(objectStreamClass, signature);
        } catch(final Throwable t) {
            throw new InstantiationException(t);
        }
    }

    /**
     * Create an {@link Instantiator} that uses {@link ObjectStreamClass}
     * to instantiate objects the way Java deserialization does.
     * @param objectStreamClass the {@link ObjectStreamClass}.
     * @param signature the constructor {@link Signature}.
     * @param <T> the type of object to be instantiated.
     * @return the created {@link Instantiator}.
     * @throws Throwable if any exception occurred creating the
     * {@code Instantiator}.
     */
    private static<T> Instantiator<T> newObjectStreamInstantiator(
            final ObjectStreamClass objectStreamClass,
            final Signature<T> signature)
                    throws Throwable {
        return new AbstractInstantiator<T>(signature) {
            @Override
            public T newInstance(final Object ... parameter)
                    throws InstantiationException {
                final Signature<T> signature = getSignature();
                // Arguments are only checked against the signature, never passed on.
                if (!signature.areParameters(parameter)) {
                    throw new InstantiationException();
                }
                try {
                    // Follows deserialization. The no-argument constructor of the first
                    // non-serializable superclass runs, and the serializable classes' own
                    // constructors do not.
                    return (T) method.invoke(objectStreamClass);
                } catch(final Throwable t) {
                    throw new InstantiationException(t);
                }
            }
        };
    }
}
