/*
 * Counts down from an initial count and, instead of blocking, queues the Runnables passed to
 * onComplete until the count reaches zero. The thread whose countDown reaches zero then runs the
 * queued tasks. After that, onComplete runs each task at once on the caller's thread, and further
 * countDown calls do nothing. A latch built with count 0 is complete from the start.
 */
package com.amazon.cloud9.concurrency;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.concurrent.GuardedBy;

/**
 * Similar to {@link CountDownLatch}, saves the tasks to execute at the
 * completion of this latch into a queue instead of blocking.
 */
public final class AsyncCountDownLatch {

    public AsyncCountDownLatch(int count) {
        if (count < 0) {
            throw new IllegalArgumentException("Initial count must be >= 0");
        }
        this.count = count;
    }

    public synchronized int getCount() {
        return count;
    }

    public void onComplete(Runnable task) {
        boolean execute;
        synchronized (this) {
            // The check and the enqueue share one lock, so a task either joins the queue before
            // the count reaches zero or sees zero and runs itself.
            execute = (count == 0);
            if (!execute) {
                onComplete.add(task);
            }
        }
        if (execute) {
            // The task runs outside the monitor, so the latch lock is not held while the task
            // runs.
            task.run();
        }
    }

    public void countDown() {
        boolean execute;
        synchronized (this) {
            if (count == 0) {
                return;
            }
            // With count 2, the first call leaves 1 and returns; the second reaches 0 and runs the
            // queue.
            count--;
            execute = (count == 0);
            if (!execute) {
                return;
            }
        }
        
        for (Runnable task : onComplete) {
            task.run();
        }
        onComplete.clear();
    }

    @GuardedBy("this")
    private final List<Runnable> onComplete = new LinkedList<Runnable>();

    @GuardedBy("this")
    private int count;
}
