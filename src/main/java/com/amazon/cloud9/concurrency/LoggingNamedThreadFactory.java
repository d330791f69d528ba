/*
 * Makes threads named from a fixed prefix and a counter, all with the same daemon setting. Any
 * throwable that escapes a thread's task goes to the given logger at error level, with the
 * thread's name, instead of to the default handler.
 */
package com.amazon.cloud9.concurrency;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;

/**
 * Thread factory that names its threads after the given name and a sequence number, and logs any
 * exception that escapes a thread.
 */
public class LoggingNamedThreadFactory implements ThreadFactory {

    private final String name;
    private final Logger log;
    private final boolean daemon;
    /**
     * This counter is shared by every call of newThread; incrementAndGet keeps names unique across
     * threads and starts at 1, so a factory named "io" makes "io-1", then "io-2".
     */
    private final AtomicInteger count = new AtomicInteger();

    public LoggingNamedThreadFactory(String name, Logger log) {
        // Threads are non-daemon by default, so they keep the JVM running until they finish.
        this(name, log, false);
    }

    public LoggingNamedThreadFactory(String name, Logger log, boolean daemon) {
        this.name = name;
        this.log = log;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
        thread.setDaemon(daemon);
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                log.error("Uncaught exception in thread " + thread.getName(), e);
            }
        });
        return thread;
    }
}
