package com.amazon.coral.reflect.instantiate;

import com.amazon.coral.reflect.InstantiationException;
import com.amazon.coral.reflect.Instantiator;
import com.amazon.coral.reflect.InstantiatorFactory;
import com.amazon.coral.reflect.Signature;

import java.lang.reflect.Constructor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import sun.reflect.ReflectionFactory;

/**
 * <p>This factory creates an {@link InstantiatorFactory} that returns
 * {@link Instantiator}s backed by
 * {@link ReflectionFactory#newConstructorForSerialization(Class, Constructor)
 * sun.reflect.ReflectionFactory.newConstructorForSerialization}.</p>
 */
public class SunInstantiatorFactory implements InstantiatorFactory {

    /**
     * The logger.
     */
    private static final Log log = LogFactory
        .getLog(SunInstantiatorFactory.class);
    
    /**
     * The {@link ReflectionFactory} instance.
     */
    private static final ReflectionFactory reflectionFactory =
            ReflectionFactory.getReflectionFactory();

    /**
     * The constructor for unserialization.
     */
    private static final Constructor<Object> constructor;

    static {
        try {
            // Object's no-argument constructor is the only constructor run by the synthesized one.
            // Constructors of the target type and its other superclasses are skipped, so fields
            // keep their default values.
            constructor = Object.class.getConstructor();
        } catch(final Throwable t) {
            log.error("Failed to initialize " +
                SunInstantiatorFactory.class, t);
            throw new InstantiationException(t);
        }
    }
    
    /**
     * Creates an {@link InstantiatorFactory} that returns
     * {@link Instantiator}s backed by
     * {@code sun.reflect.ReflectionFactory.newConstructorForSerialization()}.
     */
    public SunInstantiatorFactory() {
    }

    /**
     * <p>Returns a {@link Instantiator} that is backed by a constructor
     * synthesized by
     * {@link ReflectionFactory#newConstructorForSerialization}.</p>
     *
     * {@inheritDoc}
     */
    @Override
    public<T> Instantiator<T> newInstantiator(
            final Class<T> type,
            final Class<?> ... parameters) {
        final Signature<T> signature = new Signature<T>(type, parameters);
        try {
            return newSunInstantiator(signature);
        } catch(final Throwable t) {
            throw new IllegalArgumentException(t);
        }
    }

    /**
     * Create a new {@link Instantiator} backed by a constructor
     * synthesized by
     * {@code sun.reflect.ReflectionFactory.newConstructorForSerialization}.
     * @param signature the {@link Signature} of the new {@code Instantiator}.
     * @param <T> the type of object to be instantiated.
     * @return the new {@code Instantiator}.
     * @throws Throwable if any exception occured creating the
     * {@code Instantiator}.
     */
    private static<T> Instantiator<T> newSunInstantiator(
            final Signature<T> signature)
                    throws Throwable {
        // One synthesized constructor per instantiator. It allocates the target type but runs
        // Object's constructor.
        final Constructor<T> proxy = (Constructor<T>)
                reflectionFactory.newConstructorForSerialization(
                    signature.getType(),
                    constructor);

        // Refusal is only logged. The instantiator is still returned, and any resulting access
        // failure shows up later from newInstance as InstantiationException.
        try {
            proxy.setAccessible(true);
        } catch(final SecurityException e) {
            if(log.isWarnEnabled()) {
                log.warn(
                    "SecurityManager prevented using accessibility features " +
                    "for " + signature,
                    e);
            }
        }

        return new AbstractInstantiator<T>(signature) {
            @Override
            public T newInstance(final Object ... parameter)
                    throws InstantiationException {
                // Arguments are validated but never passed, since the synthesized constructor
                // takes none.
                if (!getSignature().areParameters(parameter)) {
                    throw new InstantiationException();
                }
                try {
                    return proxy.newInstance();
                } catch(final Throwable t) {
                    throw new InstantiationException(t);
                }
            }
        };
    }
}
