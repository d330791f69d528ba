/*
 * Runs a task body so that each run is logged at debug level when it starts and when it completes
 * normally. Any Exception it throws is logged as an error and swallowed, so it does not reach the
 * calling thread or executor.
 */
package com.amazon.cloud9.concurrency;

import org.slf4j.Logger;

public abstract class LoggingRunnable implements Runnable {
    private final String name;
    private final Logger log;

    public LoggingRunnable(String name, Logger log) {
        this.name = name;
        this.log = log;
    }

    public String getName() {
        return name;
    }

    /**
     * Final so that subclasses put their work in runInternal and cannot bypass the logging. Errors
     * are not caught and still propagate.
     */
    public final void run() {
        if (log.isDebugEnabled()) {
            log.debug("Running: " + name);
        }
        try {
            runInternal();
            if (log.isDebugEnabled()) {
                log.debug("Completed normally: " + name);
            }
        } catch (Exception e) {
            log.error("Uncaught exception while executing " + name, e);
        }
    }

    protected abstract void runInternal();
}
