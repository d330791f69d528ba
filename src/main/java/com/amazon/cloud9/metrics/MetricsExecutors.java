package com.amazon.cloud9.metrics;

import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared executors for metrics work. Both asynchronous executors hand their tasks to the same
 * single named thread.
 */
public class MetricsExecutors {

    private static final Logger logger = LoggerFactory.getLogger(MetricsExecutors.class);

    /**
     * An executor for running tasks on the calling thread
     */
    public static final Executor SYNCHRONOUS_EXECUTOR = new Executor() {
        // Runs the task inline, so the caller blocks until it ends and any exception reaches the
        // caller.
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    /**
     * An executor for submitting metrics to for processing
     */
    public static final Executor METRICS_EXECUTOR;

    /**
     * A metrics executor that will yield its processing thread immediately after processing.
     */
    public static final Executor YIELDING_METRICS_EXECUTOR;

    static {
        ThreadFactory metricsThreadFactory = new LoggingNamedThreadFactory("MetricsThread", logger);

        // A single thread runs tasks one at a time in submission order, so metrics tasks never
        // overlap each other.
        METRICS_EXECUTOR = Executors.newSingleThreadExecutor(metricsThreadFactory);

        YIELDING_METRICS_EXECUTOR = new Executor() {
            @Override
            public void execute(final Runnable command) {
                METRICS_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        command.run();
                        // Gives other threads a chance to run after each metrics task. It is
                        // reached only if the task returns normally.
                        Thread.yield();
                    }
                });
            }
        };
    }
}
