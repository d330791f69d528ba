/*
 * Loads plugins through java.util.ServiceLoader, checks that each provider is an instance of the
 * requested type, and collects the accepted ones into a fresh list that the caller receives as an
 * unmodifiable view. Providers that fail to load are logged and skipped while the scan goes on.
 */
package com.amazon.coral.plugin;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Finds plugins through java.util.ServiceLoader, which reads provider class names from
 * META-INF/services files on the classpath.
 */
public class ServicePluginFactory implements PluginFactory {
    private final Log log = LogFactory.getLog(ServicePluginFactory.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> Iterable<T> findPlugins(final Class<T> pluginType) {
        if (pluginType == null) {
            throw new IllegalArgumentException();
        } else {
            return Collections.unmodifiableList(newList(pluginType));
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> newList(final Class<T> pluginType) {
        final List<T> result = new LinkedList<T>();

        if (log.isDebugEnabled()) log.debug("Searching for " + pluginType + " implementations");
        final long start = System.currentTimeMillis();
        final Iterator<?> i = ServiceLoader.load(pluginType).iterator();
        while (i.hasNext()) {
            // ServiceLoader creates providers lazily inside next(), so loading and construction
            // errors surface here and are caught per provider, letting later providers still load.
            try {
                final Object o = i.next();
                if (!pluginType.isInstance(o)) {
                    log.error("Service provider misconfiguration, " + o.getClass() + " is not a " + pluginType);
                    continue;
                }
                // The unchecked cast is backed by the isInstance test just above.
                result.add((T) o);
            } catch (final NoClassDefFoundError e) {
                log.error("Service provider found missing classes for " + pluginType, e);
            } catch (final ServiceConfigurationError e) {
                log.error("Service provider found bad classnames for " + pluginType, e);
            }
        }
        if (log.isDebugEnabled()) {
            final Set<Class<?>> classes = new HashSet<Class<?>>();
            for (final T t : result) {
                classes.add(t.getClass());
            }
            // Math.max keeps the reported time at zero or more if the wall clock steps backwards
            // between the two readings.
            log.debug("Found " + result.size() + " " + classes + " in " + Math.max(0L, (System.currentTimeMillis() - start)) + "ms");
        }

        return result;
    }
}
