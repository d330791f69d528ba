package com.amazon.coral.reflect.instantiate;

import com.amazon.coral.reflect.InstantiationException;
import com.amazon.coral.reflect.Instantiator;
import com.amazon.coral.reflect.InstantiatorFactory;
import com.amazon.coral.reflect.Signature;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * <p>A {@link InstantiatorFactory} that creates a singleton for each
 * specified signature.  The first instance successfully created through
 * the delegate {@link InstantiatorFactory} is memoized and returned
 * thereafter.</p>
 * 
 * <p>Compared to {@link LazySingletonInstantiatorFactory},
 * this implementation will only allow an {@link Instantiator} created by a
 * delegate {@link InstantiatorFactory} to fail until it succeeds.
 * {@link Instantiator}s created by this factory will continue to attempt to
 * retrieve the singleton instance from the delegate
 * {@link InstantiatorFactory} until one is successfully returned.</p>
 */
public class VolatileSingletonInstantiatorFactory implements InstantiatorFactory {

    /**
     * The map of {@link Signature}s to {@link Instantiator}s.
     */
    private final ConcurrentMap<Signature<?>, Instantiator<?>> instantiators;
    
    /**
     * The delegate {@link InstantiatorFactory}.
     */
    private final InstantiatorFactory instantiatorFactory;

    /**
     * Creates a {@link InstantiatorFactory} that creates a singleton for
     * each specified signature.
     * @param instantiatorFactory the delegate {@link InstantiatorFactory}.
     */
    public VolatileSingletonInstantiatorFactory(
            final InstantiatorFactory instantiatorFactory) {
        if(instantiatorFactory == null) throw new IllegalArgumentException();

        this.instantiators = new ConcurrentHashMap<Signature<?>, Instantiator<?>>();
        this.instantiatorFactory = instantiatorFactory;
    }
    
    /**
     * Creates a {@link InstantiatorFactory} that creates a singleton for
     * each specified signature.  A default delegate factory will be used to
     * create the singleton instance.
     */
    public VolatileSingletonInstantiatorFactory() {
        this(new BytecodeInstantiatorFactory());
    }

    /**
     * <p>Returns an {@link Instantiator} that, if successful, will always
     * return the same instance.</p>
     *
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T> Instantiator<T> newInstantiator(
            final Class<T> type,
            final Class<?> ... parameters) {
        final Signature<T> signature = new Signature<T>(type, parameters);
        // Fast path without locking.
        Instantiator<T> instantiator = (Instantiator<T>) instantiators.get(signature);
        if(instantiator == null) {
            // Creating a proxy is cheap because it holds no instance yet, so a proxy that loses
            // the race below is simply discarded.
            instantiator = createProxy(signature);
            final Instantiator<T> existing =
                    (Instantiator<T>) instantiators.putIfAbsent(signature, instantiator);
            if(existing != null) {
                instantiator = existing;
            }
        }
        return instantiator;
    }

    /**
     * Creates a new {@link Instantiator} that will delegate to the delegate
     * factory to obtain an instance until one is successfully created.
     * @param signature the {@link Signature} of the
     * {@code Instantiator} to be created.
     * @param <T> the type of object to be instantiated.
     * @return the created {@code Instantiator}.
     */
    private<T> Instantiator<T> createProxy(final Signature<T> signature) {
        return new AbstractInstantiator<T>(signature) {
            // volatile is required for the double-checked read. A thread that sees a non-null
            // value also sees the object's fully built state.
            private volatile T instance;

            @Override
            public T newInstance(final Object ... parameters)
                    throws InstantiationException {
                final Signature<T> signature = getSignature();
                if (!signature.areParameters(parameters)) {
                    throw new InstantiationException();
                }
                if(instance == null) {
                    // The lock is per proxy, so only one thread at a time calls the delegate for
                    // this signature.
                    synchronized(this) {
                        if(instance == null) {
                            try {
                                // A fresh delegate instantiator is requested on every attempt, and
                                // its newInstance is called with the given arguments.
                                instance = instantiatorFactory
                                        .newInstantiator(
                                                signature.getType(),
                                                signature.getParameters())
                                            .newInstance(parameters);
                            } catch (final Throwable t) {
                                // instance stays null on failure, so the next call tries again.
                                throw new InstantiationException(t);
                            }
                        }
                    }
                }

                // The same object is returned for every call, whatever arguments were passed.
                return instance;
            }
        };
    }
}
