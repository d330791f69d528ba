/*
 * Adapts a ScheduledExecutorService to the Timer interface using Netty's Timeout and TimerTask
 * types. newTimeout wraps the task in a RunnableTimeout, schedules it once on the executor, and
 * stores the returned future in the wrapper so that cancel can reach it. The wrapper marks itself
 * expired just before running the task and logs anything the task throws. stop shuts the executor
 * down.
 */
package com.amazon.cloud9.concurrency;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.TimerTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduledTimer implements Timer {
    private static final Logger log = LoggerFactory.getLogger(ScheduledTimer.class);
    private ScheduledExecutorService executor;

    public static ScheduledExecutorService newScheduledThreadPool(int coreSize, ThreadFactory threadFactory) {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(coreSize, threadFactory);
        // Pools built here drop delayed tasks still waiting at shutdown instead of running them,
        // so stop discards timeouts that have not fired yet.
        executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        return executor;
    }

    public ScheduledTimer(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public Timeout newTimeout(TimerTask task, long delay, TimeUnit unit) {
        RunnableTimeout runnable = new RunnableTimeout(this, task);
        runnable.setFuture(executor.schedule(runnable, delay, unit));
        return runnable;
    }

    public Set<Timeout> stop() {
        executor.shutdown();
        // Always empty, even when the shutdown drops timeouts that were still scheduled.
        return Collections.emptySet();
    }

    private static class RunnableTimeout implements Runnable, Timeout {
        private ScheduledFuture<?> future;
        /**
         * Volatile because the executor thread writes it and other threads read it without the
         * lock.
         */
        private volatile boolean isExpired = false;
        private boolean isCancelled = false;
        private final Timer timer;
        private final TimerTask task;

        public RunnableTimeout (Timer timer, TimerTask task) {
            this.timer = timer;
            this.task = task;
        }

        public synchronized void setFuture(ScheduledFuture<?> future) {
            assert this.future == null;
            this.future = future;
        }

        public Timer getTimer() {
            return timer;
        }

        public TimerTask getTask() {
            return task;
        }

        public boolean isExpired() {
            return isExpired;
        }

        public synchronized boolean isCancelled() {
            return isCancelled;
        }

        public synchronized void cancel() {
            isCancelled = true;
            if (future != null) {
                // Passing false lets a task that has already started run to completion instead of
                // being interrupted.
                future.cancel(false);
            }
        }

        public void run() {
            try {
                // Set before the task runs, so the task sees its own timeout as expired.
                isExpired = true;
                task.run(this);
            } catch (Throwable e) {
                // log the failure instead of letting it escape into the executor
                log.error("Exception while running task " + task, e);
            }
        }
    }
}
