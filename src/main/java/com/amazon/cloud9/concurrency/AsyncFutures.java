/*
 * Static helpers that cancel an AsyncFuture if it has not completed within a delay, with one
 * overload for a ScheduledExecutorService and one for a Netty Timer. Each schedules a task that
 * calls future.cancel(). Each also registers a CompletionListener that cancels that scheduled task
 * once the future succeeds, fails or is canceled. A finished future therefore does not leave a
 * pending timeout behind.
 */
package com.amazon.cloud9.concurrency;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.TimerTask;

/**
 * Contains helpers for {@link AsyncFuture} objects.
 */
public class AsyncFutures {
    
    private AsyncFutures() {}

    /**
     * Cancels the future if it has not completed within the given delay.
     */
    public static <E> void scheduleTimeout(ScheduledExecutorService executor, final AsyncFuture<E> future, long delay, TimeUnit unit) {
        final Future<?> timeoutFuture = executor.schedule(new Runnable() {
            @Override
            public void run() {
                future.cancel();
            }
        }, delay, unit);

        // The listener is added after scheduling; if the future is already complete, addListener
        // invokes it right away and the timeout is cancelled at once.
        future.addListener(new AsyncFuture.CompletionListener<E>() {
            @Override
            protected void onCompletion() {
                // Passing false means a timeout task that is already running is not interrupted.
                timeoutFuture.cancel(false);
            }
        });
    }

    public static <E> void scheduleTimeout(org.jboss.netty.util.Timer timer, final AsyncFuture<E> future, long delay, TimeUnit unit) {
        final Timeout timeout = timer.newTimeout(new TimerTask() {
            @Override
            public void run(Timeout timeout) throws Exception {
                // Skips the cancel if the timeout was cancelled but the task still fired.
                if (!timeout.isCancelled()) {
                    future.cancel();
                }
            }
        }, delay, unit);

        future.addListener(new AsyncFuture.CompletionListener<E>() {
            @Override
            protected void onCompletion() {
                timeout.cancel();
            }
        });
    }
}
