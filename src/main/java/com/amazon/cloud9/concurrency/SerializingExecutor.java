/*
 * Runs submitted tasks one at a time, in queue order, on threads borrowed from a delegate
 * executor. numTasks counts tasks that are enqueued but not yet finished. The submission that
 * raises it from zero hands the single worker to the delegate, and the worker keeps draining until
 * the count returns to zero. After maxUnfairTasks tasks the worker resubmits itself, releasing the
 * delegate thread so that other work can use it.
 */
package com.amazon.cloud9.concurrency;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.concurrent.ThreadSafe;

/**
 * An implementation of an executor that executes enqueued tasks serially, but borrows a thread from a delegate
 * executor to run the tasks on. No tasks will be executed in parallel.
 */
@ThreadSafe
public class SerializingExecutor implements Executor {
    /**
     * A value of zero means no worker is submitted or running; only the zero-to-one transition
     * submits a worker, which keeps at most one worker alive.
     */
    private final AtomicInteger numTasks = new AtomicInteger(0);
    private final Runnable worker = new Runnable() {
        public void run() {
            boolean isDone = false;
            int tasksRun = 0;
            try {
                while (!isDone && (tasksRun < maxUnfairTasks)) {
                    // Each counted task was enqueued before the count was raised, so while the
                    // count is above zero, poll has a task to return.
                    Runnable task = queue.poll();
                    try {
                        task.run();
                    } finally {
                        // if this was the last task, stop to avoid re-submitting the worker
                        if (numTasks.decrementAndGet() == 0) {
                            isDone = true;
                        } else {
                            isDone = false;
                        }
                    }
                    tasksRun++;
                }
            } finally {
                // Also reached when a task throws: if tasks remain, the worker is resubmitted so
                // the rest of the queue still runs, and the exception then propagates to the
                // delegate. For example, with the default maxUnfairTasks of 1 and three queued
                // tasks, the worker runs one task, sees a count of 2 and resubmits itself, passing
                // through the delegate once per task.
                if (!isDone) {
                    executor.execute(worker);
                }
            }
        }
    };

    private final Executor executor;
    private final BlockingQueue<Runnable> queue;
    private final int maxUnfairTasks;


    public SerializingExecutor(Executor executor, BlockingQueue<Runnable> queue, int maxUnfairTasks) {
        if (maxUnfairTasks <= 0) {
            throw new IllegalArgumentException("maxUnfairTasks must be > 0, but is " + maxUnfairTasks);
        }
        this.executor = executor;
        this.queue = queue;
        this.maxUnfairTasks = maxUnfairTasks;
    }
    
    public SerializingExecutor(Executor executor, BlockingQueue<Runnable> queue) {
        this(executor, queue, 1);
    }

    public SerializingExecutor(Executor executor) {
        this(executor, new LinkedBlockingQueue<Runnable>());
    }
    
    public void execute(Runnable task) {
        if (!queue.offer(task)) {
            throw new RejectedExecutionException();
        }
        if (numTasks.getAndIncrement() == 0) {
            executor.execute(worker);
        }
    }

    public void executeBlockingOnEnqueue(Runnable task) throws InterruptedException {
        // Waits for room in a bounded queue, where execute would throw RejectedExecutionException
        // instead.
        queue.put(task);
        if (numTasks.getAndIncrement() == 0) {
            executor.execute(worker);
        }
    }
}
