/*
 * Adapts an Android Handler to ScheduledExecutorService: execute posts straight to the handler,
 * and each schedule method wraps the work in a ScheduledFutureTask that posts itself with
 * postDelayed using its remaining delay. Repeating tasks reuse one task object, calling
 * runAndReset and reposting after each run that did not fail or get cancelled. Shutdown only sets
 * a flag that makes later posts get rejected; work already posted is left in place.
 */
package com.amazon.cloud9.concurrency;

import android.os.Handler;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A ScheduledExecutorService which executes tasks on the thread of an Android {@link Handler}.
 */
@NonnullByDefault
public class HandlerScheduledExecutorService extends AbstractExecutorService
        implements ScheduledExecutorService {

    private final Handler handler;
    private volatile boolean isShutdown;

    public HandlerScheduledExecutorService(Handler handler) {
        this.handler = handler;
    }

    public HandlerScheduledExecutorService() {
        this(new Handler());
    }

    /**
     * All due-time and delay math goes through this method, so a subclass that overrides it
     * changes the clock for every scheduled task.
     */
    protected long nanoTime() {
        return System.nanoTime();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit)
            throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Runnable> shutdownNow() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isTerminated() {
        // Always false: nothing tracks when posted work has drained after shutdown.
        return false;
    }

    @Override
    public boolean isShutdown() {
        return isShutdown;
    }

    @Override
    public void shutdown() {
        isShutdown = true;
    }

    @Override
    public void execute(Runnable command) {
        // Handler.post returns false when the message cannot be queued, for example when its
        // Looper is exiting; this is reported as a rejection.
        if (isShutdown || !handler.post(command)) {
            throw new RejectedExecutionException();
        }
    }

    private <V> ScheduledFuture<V> schedule(ScheduledFutureTask<V> future) {
        // False when shut down or when postDelayed refused the task.
        if (!future.schedule()) {
            throw new RejectedExecutionException();
        }
        return future;
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command,
            long delay, TimeUnit unit) {
        return schedule(new ScheduledFutureTask<Void>(command, delay, unit));
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> command,
            long delay, TimeUnit unit) {
        return schedule(new ScheduledFutureTask<V>(command, delay, unit));
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(final Runnable command,
            final long initialDelay, final long period, final TimeUnit unit) {
        final long periodNanos = unit.toNanos(period);
        return schedule(new ScheduledFutureTask<Void>(command, initialDelay, unit) {
            // Holds the ideal start time of the next run rather than the actual finish time, so
            // runs keep to the fixed rate.
            private long nextNanoTime = HandlerScheduledExecutorService.this
                    .getNanoTimeAfter(initialDelay, unit);

            @Override
            public void run() {
                // runAndReset returns false if the command threw or the task was cancelled, which
                // ends the repetition.
                if (runAndReset()) {
                    nextNanoTime += periodNanos;
                    // With period 100ms and the first run due at 0, a run ending at 130ms computes
                    // the next due time 100 and delay max(0, 100-130)=0, so it reposts immediately
                    // to catch up.
                    setDelay(Math.max(0, nextNanoTime - HandlerScheduledExecutorService.this.nanoTime()),
                            TimeUnit.NANOSECONDS);
                    schedule();
                }
            }
        });
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(final Runnable command,
            final long initialDelay, final long delay, final TimeUnit unit) {
        return schedule(new ScheduledFutureTask<Void>(command, initialDelay, unit) {
            @Override
            public void run() {
                if (runAndReset()) {
                    // The delay is measured from the end of this run, so a slow run pushes all
                    // later runs back.
                    setDelay(delay, unit);
                    schedule();
                }
            }
        });
    }

    private long getNanoTimeAfter(long delay, TimeUnit unit) {
        return nanoTime() + TimeUnit.NANOSECONDS.convert(delay, unit);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EQ_COMPARETO_USE_OBJECT_EQUALS",
            justification = "Delayed requires compareTo to be consistent"
                    + " with getDelay, not equals")
    private class ScheduledFutureTask<V> extends FutureTask<V> implements ScheduledFuture<V> {
        private volatile long dueTimeNanos;

        public ScheduledFutureTask(Runnable task, long delay, TimeUnit unit) {
            super(task, null);
            setDelay(delay, unit);
        }

        public ScheduledFutureTask(Callable<V> task, long delay, TimeUnit unit) {
            super(task);
            setDelay(delay, unit);
        }

        @Override
        public long getDelay(TimeUnit unit) {
            // Becomes negative once the due time has passed.
            return unit.convert(dueTimeNanos - nanoTime(), TimeUnit.NANOSECONDS);
        }

        @Override
        public int compareTo(Delayed that) {
            long thatDueTimeNanos;
            // Tasks of this class compare stored due times directly; any other Delayed has its
            // remaining delay turned into an absolute time on the same clock.
            if (that instanceof HandlerScheduledExecutorService.ScheduledFutureTask) {
                thatDueTimeNanos = ((ScheduledFutureTask<?>) that).dueTimeNanos;
            } else {
                thatDueTimeNanos = HandlerScheduledExecutorService.this
                        .nanoTime() + that.getDelay(TimeUnit.NANOSECONDS);
            }
            return Long.signum(dueTimeNanos - thatDueTimeNanos);
        }

        protected void setDelay(long delay, TimeUnit unit) {
            dueTimeNanos = HandlerScheduledExecutorService.this.getNanoTimeAfter(delay, unit);
        }

        protected boolean schedule() {
            return !isShutdown
                    && handler.postDelayed(this, getDelay(TimeUnit.MILLISECONDS));
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            boolean result = false;
            // Never interrupts a running task; on success, removeCallbacks drops the pending post
            // from the handler queue.
            if (super.cancel(false)) {
                handler.removeCallbacks(this);
                result = true;
            }
            return result;
        }
    }
}
