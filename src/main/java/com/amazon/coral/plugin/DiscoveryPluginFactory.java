/*
 * Builds a fresh list of plugin instances by walking every class the ClassLocator yields for the
 * requested type, keeping only non-abstract, non-interface classes, and creating each through an
 * Instantiator from the system InstantiatorFactory. A class that has no instantiation method, or
 * whose construction fails, is logged and left out, so one broken plugin does not stop the rest
 * from loading. The caller receives an unmodifiable view, and each call repeats the search and
 * creates new instances.
 */
package com.amazon.coral.plugin;

import com.amazon.coral.reflect.ClassLocator;
import com.amazon.coral.reflect.Instantiator;
import com.amazon.coral.reflect.InstantiatorFactory;
import com.amazon.coral.reflect.SystemInstantiatorFactory;

import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DiscoveryPluginFactory implements PluginFactory {
    private final Log log = LogFactory.getLog(DiscoveryPluginFactory.class);
    private final InstantiatorFactory instantiatorFactory = SystemInstantiatorFactory.newInstance();

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> Iterable<T> findPlugins(final Class<T> pluginType) {
        // A null type is rejected before any class scanning starts.
        if (pluginType == null) {
            throw new IllegalArgumentException();
        } else {
            return Collections.unmodifiableList(newList(pluginType));
        }
    }

    private <T> List<T> newList(final Class<T> pluginType) {
        final List<T> result = new LinkedList<T>();

        if (log.isDebugEnabled()) log.debug("Searching for " + pluginType + " implementations");
        final ClassLocator<T> locator = new ClassLocator<T>(pluginType);
        final long start = System.currentTimeMillis();
        for (final Class<? extends T> clazz : locator) {
            // Abstract classes and interfaces have no instances to build, so they are skipped
            // without asking for an instantiator.
            if ((clazz.getModifiers() & Modifier.ABSTRACT) == 0 && !clazz.isInterface()) {
                try {
                    final Instantiator<T> instantiator = instantiatorFactory.newInstantiator(clazz);
                    try {
                        result.add(instantiator.newInstance());
                    } catch (final com.amazon.coral.reflect.InstantiationException badConstructor) {
                        final Throwable cause = badConstructor.getCause();
                        // A missing class behind the constructor usually means a dependency is
                        // absent from the classpath, so that case gets its own hint in the log.
                        if (cause instanceof NoClassDefFoundError) {
                            log.error("Failed to instantiate " + instantiator + " due to missing bytecode, check your classpath", cause);
                        } else {
                            log.error("Failed to instantiate " + instantiator, cause);
                        }
                    } catch (final Throwable failure) {
                        log.error("Failed to instantiate " + instantiator, failure);
                    }
                } catch (final IllegalArgumentException e) {
                    if (log.isTraceEnabled()) log.trace("No instantiation method exists for " + clazz, e);
                } catch (final Throwable t) {
                    if (log.isTraceEnabled()) log.trace("Failed to obtain an instantiator for " + clazz, t);
                }
            }
        }
        if (log.isDebugEnabled()) {
            final Set<Class<?>> classes = new HashSet<Class<?>>();
            for (final T t : result) {
                classes.add(t.getClass());
            }
            log.debug("Found " + result.size() + " " + classes + " in " + Math.max(0L, (System.currentTimeMillis() - start)) + "ms");
        }

        return result;
    }
}
