package com.amazon.coral.reflect;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A simple implementation of a Java resource index.  Resources are
 * contained within META-INF/index/ resource names and are loaded and
 * instantiated from an optional list of constructor arguments.
 */
public class ResourceIndex<T> implements Iterable<T> {
    private static final Log log = LogFactory.getLog(ResourceIndex.class);


    private final ClassLoader  loader;
    private final Class<T>     type;
    private final String       index;
    private final Class<?>[]   parameters;


    /**
     * Initializes the index given type and namespace information.
     *
     * @param type      resources located from the index
     * @param index     the index namespace
     */
    public ResourceIndex(Class<T> type, String index) {
        // With no parameter types, only public no-arg constructors are matched.
        this(type, index, new Class<?>[0]);
    }


    /**
     * Initializes the index given type, namespace, and constructor
     * parameter information.
     *
     * @param type          resources located from the index
     * @param index         the index namespace
     * @param parameters    parameter types to use for resource instantiation
     */
    public ResourceIndex(Class<T> type, String index, Class<?>... parameters) {
        // The thread context class loader is captured at construction. If it is null, the next
        // constructor throws IllegalArgumentException.
        this(Thread.currentThread().getContextClassLoader(), type, index, parameters);
    }


    /**
     * Initializes the index given loader, type, namespace, and
     * parameter information.
     *
     * @param loader        class loader used to load resources
     * @param type          resources located from the index
     * @param index         the index namespace
     * @param parameters    parameter types to use for resource instantiation
     */
    public ResourceIndex(ClassLoader loader, Class<T> type, String index, Class<?>... parameters) {
        if (loader == null) {
            throw new IllegalArgumentException();
        }
        if (type == null) {
            throw new IllegalArgumentException();
        }
        if (index == null) {
            throw new IllegalArgumentException();
        }
        if (parameters == null) {
            throw new IllegalArgumentException();
        }
        for (Class<?> param: parameters) {
            if (param == null) {
                throw new IllegalArgumentException();
            }
        }

        this.loader     = loader;
        this.type       = type;
        this.index      = index;
        // The caller's array is kept as is, so changing it later changes which constructor
        // getResourceDescriptors looks up.
        this.parameters = parameters;
    }


    /**
     * @return a list of all descriptors for the indexed resources
     */
    public Iterable<Resource<T>> getResourceDescriptors() {
        LinkedList<Resource<T>> resources = new LinkedList<Resource<T>>();
        long                    start     = System.currentTimeMillis();

        try {
            Iterable<String> resourceNames = getResourceNames();

            if (log.isTraceEnabled()) {
                log.trace("Loading " + resourceNames);
            }

            for (String name: resourceNames) {
                try {
                    // Classes are loaded through the configured loader, which also locates the
                    // index files.
                    Class<?>       clazz = Class.forName(name, true, loader);

                    // Interfaces and abstract classes are skipped without logging.
                    if ((clazz.getModifiers() & (Modifier.INTERFACE | Modifier.ABSTRACT)) == 0) {
                        try {
                            // A class without a public constructor taking exactly these parameter
                            // types is skipped silently. A class that fails to load is logged
                            // instead.
                            Constructor<?> c = clazz.getConstructor(parameters);

                            resources.add(new Resource<T>((Class<T>) clazz, c));
                        } catch (Throwable t) {
                            //nothing we can safely do with this
                        }
                    }
                } catch (Throwable e) {
                    log.error("Could not instantiate", e);
                }
            }
        } catch (Throwable t) {
            // Failures outside the per-name handling, such as reading the index, surface as Error.
            throw new Error(t);
        } finally {
            if (log.isTraceEnabled()) {
                log.trace("Found " + resources.size() + " " + type.getName() + " resources in " +
                          (System.currentTimeMillis() - start) + "ms");
            }
        }

        // Every call rescans the class path. Order follows HashSet iteration and is unspecified.
        return resources;
    }


    /**
     * @return a list of all loaded indexed resources
     */
    public Iterable<T> getResources() {
        LinkedList<T> resources = new LinkedList<T>();

        for (Resource<T> resource: getResourceDescriptors()) {
            // newResource is called with no arguments, so instances come only from indexes built
            // without parameter types. Otherwise each instantiation fails, is logged and is
            // dropped.
            T t = resource.newResource();

            if (t != null) {
                resources.add(t);
            }
        }

        return resources;
    }


    public Iterator<T> iterator() {
        // Every iteration rescans the index and creates fresh instances.
        return getResources().iterator();
    }


    /**
     * Every index file of this name on the class path contributes. Each line is taken verbatim as
     * one class name, with no trimming, and duplicates collapse. Lines are decoded with the
     * platform default charset.
     */
    public Iterable<String> getResourceNames() {
        HashSet<String> resources = new HashSet<String>();
        InputStream     in        = null;

        try {
            String name = getIndexName();

            if (log.isTraceEnabled()) {
                log.trace("Resolving " + name);
            }

            Enumeration<URL> urls = loader.getResources(name);

            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();

                in = url.openStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String         line;

                while ((line = reader.readLine()) != null) {
                    resources.add(line);
                }

                try {
                    in.close();
                } catch (Throwable t) {
                    //ignorable
                }
                in = null;
            }
        } catch (Throwable t) {
            throw new Error(t);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable t) {
                    //ignorable
                }
            }

            if (log.isTraceEnabled()) {
                log.trace("Resolved " + resources);
            }
        }

        return resources;
    }


    private String getIndexName() {
        // For example, index "plugins" and type x.Foo give META-INF/index/plugins/x.Foo.
        return "META-INF/index/" + index + "/" + type.getName();
    }


    /**
     * Pairs an indexed class with its constructor matching the index parameter types.
     */
    public static final class Resource<T> {

        private final Class<T> clazz;
        private final Constructor<?> constructor;


        private Resource(Class<T> clazz, Constructor<?> constructor) {
            if (clazz == null) {
                throw new IllegalArgumentException();
            }
            if (constructor == null) {
                throw new IllegalArgumentException();
            }

            this.clazz       = clazz;
            this.constructor = constructor;
        }


        @SuppressWarnings("unchecked")
        public T newResource(Object... params) {
            T  t;

            try {
                 t = (T) constructor.newInstance(params);
            } catch (Exception e) {
                 log.error("Could not instantiate " + clazz, e);
                 t = null;
            }

            return t;
        }


        public Class<T> getResourceClass() {
            return clazz;
        }
    }
}
