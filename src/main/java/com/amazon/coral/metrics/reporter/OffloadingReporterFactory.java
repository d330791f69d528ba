/*
 * Builds reporters that offload endReport to an Executor, either one supplied by the caller or a
 * built-in one. The built-in executor keeps a bounded task queue and starts its worker threads as
 * soon as the factory is constructed, with each such factory owning its own queue and threads.
 * Every reporter from one factory shares that executor, so end calls from all of them compete for
 * the same queue.
 */
package com.amazon.coral.metrics.reporter;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wraps another ReporterFactory offloading the actual process of printing to another thread.
 */
public class OffloadingReporterFactory implements ReporterFactory {

    private static final int DEFAULT_OFFLOAD_TASK_QUEUE_SIZE = 500;

    private static final int DEFAULT_QUEUE_WORKER_THREADS = 1;

    private final ReporterFactory delegate;

    private final Executor executor;

    public OffloadingReporterFactory(ReporterFactory delegate) {
        this(delegate, DEFAULT_OFFLOAD_TASK_QUEUE_SIZE, DEFAULT_QUEUE_WORKER_THREADS);
    }

    public OffloadingReporterFactory(ReporterFactory delegate, int taskQueueSize, int workerThreads) {
        if (delegate == null) {
            throw new IllegalArgumentException();
        }
        ExecutorHolder holder = new ExecutorHolder(taskQueueSize, workerThreads);
        this.delegate = delegate;
        this.executor = holder.executor;
    }

    public OffloadingReporterFactory(ReporterFactory delegate, Executor executor) {
        if (delegate == null) {
            throw new IllegalArgumentException();
        }
        if (executor == null) {
            throw new IllegalArgumentException();
        }
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public Reporter newReporter() {
        return new OffloadingReporter(delegate.newReporter(), executor);
    }

    private class ExecutorHolder {

        final Executor executor;

        ExecutorHolder(final int taskQueueSize, final int workerThreads) {
            if (taskQueueSize <= 0 || workerThreads <= 0) {
                throw new IllegalArgumentException();
            }

            executor = new Executor() {
                private final Log log = LogFactory.getLog(OffloadingReporter.class);

                // Bounded task queue; tasks offered while it is full are dropped.
                private final LinkedBlockingQueue<Runnable> q = new LinkedBlockingQueue<Runnable>(taskQueueSize);

                {
                    for (int i = 0; i < workerThreads; i++) {
                        Thread t = new Thread() {

                            @Override
                            public void run() {
                                setName("Metrics Offloading Thread");
                                work();
                            }
                        };
                        // Daemon threads never keep the JVM alive, so the endless work loop does
                        // not block shutdown; tasks still queued at exit may never run.
                        t.setDaemon(true);
                        t.start();
                    }
                }

                @Override
                public void execute(Runnable task) {
                    // offer never blocks the producer: with the default size of 500, a task
                    // offered while 500 are pending is rejected and logged instead of stalling the
                    // caller.
                    if (!q.offer(task)) {
                        log.error("Dropping metrics because you are producing them too quickly, consider sampling");
                    }
                }

                private void work() {
                    while (true) {
                        try {
                            // take blocks until a task arrives. Catching Throwable, including an
                            // interrupt from take, keeps the worker looping so one failing
                            // delegate does not stop later reports. With more than one worker, end
                            // calls of different reports can run concurrently and in any order.
                            q.take().run();
                        } catch (Throwable t) {
                            log.error("Reporter failed", t);
                        }
                    }
                }
            };
        }
    }
}
