package com.amazon.cloud9.metrics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logger for e2e metrics. Exists so that E2E metrics logging can be filtered separately from
 * other metrics logging and easily disabled.
 */
public class E2ELogger {
    private static final Logger logger = LoggerFactory.getLogger(E2ELogger.class);

    private E2ELogger() {};

    public static Logger instance() {
        return logger;
    }

    /**
     * E2E metrics count as enabled only when DEBUG is on for this logger, so logging configuration
     * alone switches them.
     */
    public static boolean isEnabled() {
        return logger.isDebugEnabled();
    }
}
