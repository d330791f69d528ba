package com.amazon.coral.reflect.classloader;

import com.amazon.coral.reference.ReferenceMap;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A ClassLoader that loads bytecode from byte[]s.
 *
 * Not suitable for a Security-sensitive environment because it's a hack.
 *
 */
public class BytecodeInjectionClassLoader extends ClassLoader {
    
    /**
     * The log.
     */
    private static final Log log =
        LogFactory.getLog(BytecodeInjectionClassLoader.class);

    /**
     * The injection ClassLoaders.
     */
    private static final ReferenceMap<ClassLoader, BytecodeInjectionClassLoader>
        injectionLoaders = new ReferenceMap<ClassLoader, BytecodeInjectionClassLoader>();

    /**
     * The BytecodeInjector.
     */
    private final BytecodeInjector injector = new BytecodeInjector();

    /**
     * Generates unique names.
     */
    private final AtomicLong generator = new AtomicLong();

    /**
     * Creates and initializes a ClassLoader.
     *
     * @param   parent
     *        The parent ClassLoader.
     */
    private BytecodeInjectionClassLoader(final ClassLoader parent) {
        // Private so that instances come only from newInstance, which shares one loader per
        // parent.
        super(parent);
    }

    /**
     * Obtains a ClassLoader.
     *
     * @param  parent
     *         The parent ClassLoader.
     *
     * @return  A BytecodeInjectionClassLoader.
     */
    public static BytecodeInjectionClassLoader newInstance(final ClassLoader parent) {
        BytecodeInjectionClassLoader injectionLoader;

        // An injection loader given as parent is returned as is, so injection loaders never nest.
        if (parent instanceof BytecodeInjectionClassLoader) {
            /* We don't chain the ClassLoaders. */
            injectionLoader = (BytecodeInjectionClassLoader)parent;
        } else {
            /* We cache one per ClassLoader. */
            injectionLoader = injectionLoaders.get(parent);

            if (injectionLoader == null) {
                injectionLoader = new BytecodeInjectionClassLoader(parent);

                // Two threads may both miss the cache. putIfAbsent keeps the first stored loader
                // and the other new instance is dropped, so every caller gets the same one.
                BytecodeInjectionClassLoader tmp = 
                    injectionLoaders.putIfAbsent(parent, injectionLoader);

                if (tmp != null) {
                    /* Someone beat us by a whisker. */
                    injectionLoader = tmp;
                }
            }
        }

        return injectionLoader;
    }

    /**
     * Inject bytecode and return the Class.
     *
     * @param    <T>
     *         The Class.
     *
     * @param    type
     *           The assumed Class.
     *
     * @param    bytecode
     *           The bytecode.
     *
     * @return   The Class contained in the bytecode.
     *
     * @throws   BytecodeInjectionFailure if unsuccessful.
     */
    public <T> Class<? extends T> inject(final Class<T> type, final byte[] bytecode)
        throws BytecodeInjectionFailure {

        // If this loader or its parents already resolve the class name in the bytecode, the
        // existing Class is returned and the bytes are not defined again.
        return injector.inject(type, this, bytecode);
    }
    
    /**
     * @return  The number of injections.
     */
    public long getNumberOfClassesIntroduced() {
        return injector.getNumberOfClassesIntroduced();
    }

    /**
     * @return  A new class name.
     */
    public String newName() {
        // The counter is per loader, so names are unique only within it: the first call gives
        // com.amazon.coral.reflect.$0, the next $1.
        return "com.amazon.coral.reflect.$" + Long.toString(generator.getAndIncrement());
    }

    /**
     * @return  A class name built from the given name and description.
     */
    public String newName(final String interfaceName, final String description) {
        final StringBuilder builder = new StringBuilder();

        // The result depends only on the inputs: interfaceName Foo and description Bar always give
        // com.amazon.coral.reflect.$Foo.$Bar, so injecting again under that name finds the class
        // already loaded.
        builder
            .append("com.amazon.coral.reflect.$")
            .append(interfaceName)
            .append(".$")
            .append(description);

        return builder.toString();
    }
}
