/*
 * Runs tasks again and again on a scheduled executor, delaying each rerun by a fixed interval
 * after the previous run finishes, but only while the scheduler is started. Each scheduled task is
 * wrapped in a self-rescheduling runnable that checks the shared isRunning flag under the
 * scheduler's lock. While the flag is clear, the wrapper parks itself in pendingTasks instead of
 * running. start sets the flag and replays the parked wrappers on the executor; stop only clears
 * the flag, so each task pauses at its next due run. Calls to start and stop must alternate, or
 * they throw IllegalStateException.
 */
package com.amazon.cloud9.concurrency;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NonnullByDefault
public class PeriodicScheduler {
    private static final Logger log = LoggerFactory.getLogger(PeriodicScheduler.class);
    /**
     * Holds the wrappers parked while stopped; start replaces it with a fresh list each time.
     */
    @GuardedBy("this") private List<Runnable> pendingTasks = new LinkedList<Runnable>();
    @GuardedBy("this") private boolean isRunning = false;

    private final ScheduledExecutorService executor;

    public PeriodicScheduler(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public void schedule(final int interval, final TimeUnit unit, final Runnable task) {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    // defer actually scheduling tasks until the scheduler has been started
                    synchronized (PeriodicScheduler.this) {
                        if (!isRunning) {
                            // Parks the wrapper itself, not the bare task, so replaying it resumes
                            // the full run-and-reschedule cycle.
                            pendingTasks.add(this);
                            return;
                        }
                    }

                    task.run();
                    // Reached only when task.run returns normally, so a task that throws is logged
                    // and is not rescheduled.
                    executor.schedule(this, interval, unit);
                } catch (Exception e) {
                    // log any exception instead of letting it escape into the executor
                    log.warn("Error executing task " + task, e);
                }
            }
        });
    }

    public void start() {
        synchronized (this) {
            if (isRunning) {
                throw new IllegalStateException("Already started.");
            }
            isRunning = true;
        }

        // run all tasks in the executor thread
        executor.execute(new Runnable() {
            public void run() {
                List<Runnable> tasks;
                synchronized (PeriodicScheduler.this) {
                    // Swapping the list under the lock sends any wrapper that parks again while
                    // the loop below runs into the new list, not the one being iterated.
                    tasks = pendingTasks;
                    pendingTasks = new LinkedList<Runnable>();
                }
                for (Runnable task : tasks) {
                    task.run();
                }
            }
        });
    }

    public void stop() {
        synchronized (this) {
            if (!isRunning) {
                throw new IllegalStateException("Already stopped.");
            }
            isRunning = false;
        }
    }
}
