/*
 * Holds one unit of idle work: its priority, repeat flag, required checker classes and an enqueue
 * timestamp that BrowserIdleManager sorts on. The timestamp is set at construction and reset each
 * time the task is enqueued. Cancelling only sets a flag, and the manager drops flagged tasks when
 * it next polls them.
 */
package com.amazon.cloud9.idle;

import java.util.Collections;
import java.util.Set;

public class IdleTask {

    public enum Priority {
        HIGH,
        NORMAL,
        LOW
    }

    /**
     * Volatile, so a cancel from any thread is seen by both the idle handler and the executor
     * thread.
     */
    private volatile boolean cancelled = false;
    private final Runnable task;
    private final Priority priority;
    private final boolean isRepeating;
    private final Set<Class<? extends BrowserIdleManager.BrowserIdleChecker>> requirements;
    /**
     * Holds System.nanoTime values, which are only meaningful when compared with each other.
     */
    private long timestamp;

    public IdleTask(Runnable task, boolean isRepeating, Priority priority, Set<Class<? extends BrowserIdleManager.BrowserIdleChecker>> requirements) {
        this.task = task;
        this.priority = priority;
        this.isRepeating = isRepeating;
        this.requirements = requirements;
        this.timestamp = System.nanoTime();
    }

    public IdleTask(Runnable task) {
        this(task, false, Priority.NORMAL, Collections.<Class<? extends BrowserIdleManager.BrowserIdleChecker>>emptySet());
    }

    public Runnable getTask() {
        return task;
    }

    public Priority getPriority() {
        return priority;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isRepeating() {
        return isRepeating;
    }

    public Set<Class<? extends BrowserIdleManager.BrowserIdleChecker>> getRequirements() {
        return requirements;
    }

    public void onPostExecute() {
    }

    public void onPreEnqueue() {
        timestamp = System.nanoTime();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
