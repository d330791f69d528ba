/*
 * Wraps another Executor so that each task first logs, at info level, how long it waited in the
 * delegate's queue, then runs.
 */
package com.amazon.cloud9.httpclient;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingExecutor implements Executor{
    private final Executor delegate;
    private final Logger log;

    public LoggingExecutor(Executor delegate, String name) {
        this.delegate = delegate;
        this.log = LoggerFactory.getLogger(name);
    }

    @Override
    public void execute(final Runnable runnable) {
        // Milliseconds from nanoTime mean something only as a difference: a task submitted at 5000
        // and started at 5012 logs Queue time = 12.
        final long startTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
        delegate.execute(new Runnable() {

            @Override
            public void run() {
                log.info("Queue time = " + (TimeUnit.NANOSECONDS.toMillis(System.nanoTime()) - startTime));
                runnable.run();
            }

        });
    }
}
