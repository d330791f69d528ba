package com.amazon.coral.reflect;

import com.amazon.coral.reflect.instantiate.BytecodeInstantiatorFactory;
import com.amazon.coral.reflect.instantiate.CachedInstantiatorFactory;

/**
 * A default instantiator factory that delegates to an underlying
 * factory using the Java system property
 * com.amazon.coral.reflect.InstantiatorFactory to determine which
 * factory implementation to load and instantiate.  If no such
 * property is specified this implementation loads and caches the
 * bytecode based instantiator factory.
 */
public class SystemInstantiatorFactory implements InstantiatorFactory {
    /**
     * The system property key is the fully qualified name of InstantiatorFactory.
     */
    private static final String INSTANTIATOR_FACTORY_PROPERTY = InstantiatorFactory.class.getName();


    private final InstantiatorFactory instantiatorFactory;


    public static InstantiatorFactory newInstance() {
        // Holder idiom: the factory is created once, on the first call, and class initialization
        // guarantees thread safety.
        return InitializationOnDemand.instance;
    }

    private static InstantiatorFactory createInstance() {
        InstantiatorFactory instantiatorFactory;
        String              name = null;

        try {
            name                = System.getProperty(INSTANTIATOR_FACTORY_PROPERTY,
                                                                     BytecodeInstantiatorFactory.class.getName());
            // The named class needs an accessible no-arg constructor. A failure here occurs during
            // holder initialization: the first call sees ExceptionInInitializerError and later
            // calls see NoClassDefFoundError.
            instantiatorFactory = (InstantiatorFactory) Class.forName(name).newInstance();
        } catch (Throwable t) {
            throw new IllegalArgumentException(name + " is not a valid " + InstantiatorFactory.class.getName(), t);
        }

        // Wrapped in a cache whichever implementation was chosen.
        InstantiatorFactory cachedFactory = new CachedInstantiatorFactory(instantiatorFactory);
        return new SystemInstantiatorFactory(cachedFactory);
    }

    private static class InitializationOnDemand {
        static final InstantiatorFactory instance = createInstance();
    }


    private SystemInstantiatorFactory(InstantiatorFactory instantiatorFactory) {
        this.instantiatorFactory = instantiatorFactory;
    }


    public <T> Instantiator<T> newInstantiator(Class<T> clazz, Class<?>... types) {
        return instantiatorFactory.newInstantiator(clazz, types);
    }
}
