package com.amazon.coral.reflect.classloader;

import java.security.ProtectionDomain;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import sun.reflect.Reflection;

/**
 * This Class can be used to discover the effective ClassLoader to locate
 * Resources and Classes.
 *
 */
public abstract class EffectiveClassLoader {

    /**
     * The log.
     */
    private static final Log log =
        LogFactory.getLog(EffectiveClassLoader.class);

    /**
     * The default ClassLoader.
     */
    private static final ClassLoader systemClassLoader = newSystemClassLoader();

    /**
     * Obtains a ClassLoader on behalf of this Class.
     *
     * @return   The ClassLoader.
     */
    public static ClassLoader newInstance() {
      // Resolves on behalf of this class itself, so the caller walk looks for frames of
      // EffectiveClassLoader.
      return newInstance(EffectiveClassLoader.class);
    }

    /**
     * The sequence of ClassLoader resolution is client first, then context,
     * then the Class's own, then the default System ClassLoader.
     *
     * @param   onBehalfOf
     *          The client Class on which behalf this is ClassLoader obtained.
     *
     * @return   Obtains a ClassLoader for the client.
     *
     * @throws   IllegalArgumentException
     *           if the client Class is null.
     */
    public static ClassLoader newInstance(final Class<?> onBehalfOf) {
        if (onBehalfOf == null) {
            throw new IllegalArgumentException();
        }

        ClassLoader loader = null;

        /*
         * We first try to discover the ClassLoader that the client is using.
         */
        try {
            // Any error from the stack walk is logged, and resolution falls through to the next
            // source.
            loader = newContextualClassLoader(onBehalfOf);
        } catch (Throwable t) {
            /* Don't fail the load on this. */
            log.error("Failed to obtain the client ClassLoader", t);
        }

        if (loader == null) {
            /*
             * We could not discover a client contextual ClassLoader. We try
             * the context ClassLoader.
             */
            try {
                loader = Thread.currentThread().getContextClassLoader();
            } catch (Throwable t) {
                /* Don't fail the load on this. */
                log.error("Failed to obtain the context ClassLoader", t);
            }
        }

        if (loader == null) {
            /*
             * We could not discover a context ClassLoader. We try the
             * ClassLoader of the Class itself.
             */
            loader = onBehalfOf.getClassLoader();
        }

        // Never returns null: the last fallback is a non-null loader built when the class is
        // initialized.
        if (loader == null) {
             /*
              * We use the default system ClassLoader.
              */
             loader = systemClassLoader;
        }

        return loader;
    }

    /**
     * @return    Obtains the default System ClassLoader.
     *
     * @throws    SecurityException
     *            If unable to discover the ClassLoader.
     */
    private static ClassLoader newSystemClassLoader() {
        // Callers get a fresh delegate, never the system loader object itself. When no system
        // loader exists, an anonymous loader is used so the field is never null.
        ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();

        if (systemClassLoader == null) {
            /*
             * No system ClassLoader is available.
             */
            systemClassLoader = new ClassLoader() {};
        } else {
            /*
             * We create a ClassLoader-based delegate of the system ClassLoader.
             */
            systemClassLoader = new ClassLoader(systemClassLoader) {
                /* NOTHING */
            };
        }

        return systemClassLoader;
    }

    /**
     * Walks up the calling Classes. Once a caller with the same ProtectionDomain
     * as the given Class has been seen, the next caller with the same class name
     * provides the ClassLoader.
     *
     * @param    clazz
     *           The Class.
     *
     * @return   The ClassLoader, or null if none was discovered.
     *
     * @throws   IllegalArgumentException
     *           if the Class is null.
     */
    private static ClassLoader newContextualClassLoader(final Class<?> clazz) {

        if (clazz == null) {
            throw new IllegalArgumentException();
        }

        ClassLoader loader = null;

        int iter = 0;

        boolean trusted = false;

        // last never changes, so every frame is compared with clazz's own name.
        String last = clazz.getName();

        // Moves out one frame per iteration. Returns null at the end of the stack or at the first
        // class from the bootstrap loader.
        while (loader == null) {
            /*
             * Get the calling Class at this depth.
             */
            final Class<?> c = Reflection.getCallerClass(iter++);

            if ((c == null) || (c.getClassLoader() == null)) {
                /*
                 * null here means we do not discover this ClassLoader; the
                 * caller falls back to the other ClassLoaders.
                 */
                break;
            } else {
                // Checked before trusted is updated, so the frame that first matches the
                // ProtectionDomain cannot supply the loader itself; a later frame with clazz's
                // name must.
                if (trusted && last.equals(c.getName())) {
                    loader = c.getClassLoader();
                }
            }

            // Once true it stays true, and later frames only need a matching name.
            if (!trusted) {
                final ProtectionDomain prior = c.getProtectionDomain();
                final ProtectionDomain parent = clazz.getProtectionDomain();
                /*
                 * True when both Classes share the same ProtectionDomain.
                 */
                trusted = (prior != null) && (parent != null) && prior.equals(parent);
            }
        }

        return loader;
    }
}
