package org.slf4j.impl;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * Implementation of org.slf4j.ILoggerFactory for Cloud9Logger.
 */
@NonnullByDefault
public class Cloud9LoggerFactory implements ILoggerFactory {
    /**
     * Name of the component; used as the prefix of every logger name.
     */
    public static final String COMPONENT_NAME = "AmazonCloud9";

    /**
     * Indicates whether it's a production or debug build so we can throttle logging
     */
    static boolean isDebugBuild = false;

    /**
     * Map of logger names to logger instances. Cache for {@link #getLogger(String)}.
     */
    private final Map<String, Cloud9Logger> loggers = new HashMap<String, Cloud9Logger>();

    /**
     * This should be run before getting any logger.
     *
     * @param isDebugBuild true if this is a debug build (where we can debug output), false if this is a production
     * build.
     */
    public static void initialize(final boolean isDebugBuild) {
        // Static, and read only when each logger is constructed, so a later call does not change
        // loggers that already exist.
        Cloud9LoggerFactory.isDebugBuild = isDebugBuild;
    }

    /**
     * @return prefix for all logger names.
     */
    public static String getPrefixName() {
        // For example, "AmazonCloud9.".
        return COMPONENT_NAME + ".";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Logger getLogger(final String name) {
        // The package is dropped, so "a.b.Foo" and "c.Foo" share one logger named
        // "AmazonCloud9.Foo".
        final String s = getPrefixName() + getSimpleClassName(name);
        // HashMap is not thread-safe. The lock makes lookup and insert one step, so each name maps
        // to exactly one logger.
        synchronized (this) {
            Cloud9Logger logger = loggers.get(s);
            if (null == logger) {
                logger = new Cloud9Logger(s);
                loggers.put(s, logger);
            }
            return logger;
        }
    }

    /**
     * Get the simple class name (without the package prefix)
     *
     * @param className the fully qualified class name
     * @return the simple class name without the package prefix
     */
    private static String getSimpleClassName(final String className) {
        final int index = className.lastIndexOf('.');
        // Because the test is index > 0, a name with no dot or only a leading dot is returned
        // unchanged. A trailing dot yields an empty simple name.
        if (index > 0) {
            return className.substring(index + 1);
        }
        return className;
    }
}
