/*
 * Resolves resources through Equinox's FileLocator.resolve when that class can be loaded, calling
 * it reflectively. The constructor tests the call once on this class's own .class URL. If the
 * class is missing or the test throws, invoker stays null and resolve hands every resource back
 * unchanged.
 */
package com.amazon.coral.reflect.resource;

import com.amazon.coral.reflect.Invoker;
import com.amazon.coral.reflect.invoke.ReflectiveInvokerFactory;

import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class resolving resources through org.eclipse.core.runtime.FileLocator when
 * it is available and working. Otherwise resources are passed along as is.
 */
public class EquinoxResourceResolver implements ResourceResolver {

    private final static Log DEFAULT_LOG = LogFactory.getLog(EquinoxResourceResolver.class);

    private final Log log;
    private final Invoker invoker;

    public EquinoxResourceResolver() {
        this(DEFAULT_LOG);
    }

    EquinoxResourceResolver(Log log) {
        if (log == null)
            throw new IllegalArgumentException();
        this.log = log;
        Invoker i = null;
        try {
            // Loading the class by name keeps Equinox optional. A ClassNotFoundException just
            // leaves i null.
            Class<?> clazz = Class.forName("org.eclipse.core.runtime.FileLocator");
            i = new ReflectiveInvokerFactory().newInvoker(clazz, "resolve", URL.class);
        } catch (ClassNotFoundException e) {
        }
        if (i != null) {
            try {
                String me = getClass().getName().replace('.', '/') + ".class";
                URL self = getClass().getClassLoader().getResource(me);
                // The test result is discarded; only whether the call throws matters.
                i.invoke(null, self);
            } catch (Throwable t) {
                i = null;
            }
        }
        invoker = i;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws IllegalArgumentException if resource is null
     */
    public Resource resolve(Resource resource) {
        if (resource == null)
            throw new IllegalArgumentException();
        if (invoker != null) {
            try {
                URL url = resource.toURI().toURL();
                // The static method is invoked with a null target. On any failure the error is
                // logged and the unresolved resource is returned.
                URL resolvedUrl = (URL) invoker.invoke(null, url);
                resource = new Resource(resolvedUrl);
            } catch (Throwable t) {
                log.error("Failed to resolve " + resource, t);
            }
        }
        return resource;
    }
}
