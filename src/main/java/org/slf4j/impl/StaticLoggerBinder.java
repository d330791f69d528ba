package org.slf4j.impl;

import org.slf4j.ILoggerFactory;
import org.slf4j.spi.LoggerFactoryBinder;

/**
 * Binds SLF4J 1.7 to the browser's loggers: {@link org.slf4j.LoggerFactory} hands out the
 * {@link Cloud9Logger}s of a {@link Cloud9LoggerFactory}.
 */
public final class StaticLoggerBinder implements LoggerFactoryBinder {

    private static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();

    /** The SLF4J API version this binding is compiled against. */
    public static String REQUESTED_API_VERSION = "1.6.99";

    private final ILoggerFactory loggerFactory = new Cloud9LoggerFactory();

    private StaticLoggerBinder() {
    }

    public static StaticLoggerBinder getSingleton() {
        return SINGLETON;
    }

    @Override
    public ILoggerFactory getLoggerFactory() {
        return loggerFactory;
    }

    @Override
    public String getLoggerFactoryClassStr() {
        return Cloud9LoggerFactory.class.getName();
    }
}
