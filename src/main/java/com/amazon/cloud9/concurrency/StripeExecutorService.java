/*
 * Presents one executor of a StripeExecutorPool as an ExecutorService. Task submission (submit,
 * invokeAll and the other AbstractExecutorService methods, which all end in execute) goes to this
 * stripe's own executor. Every lifecycle call is handed to the owning pool, so calling shutdown on
 * one stripe is the same as calling it on the pool.
 */
package com.amazon.cloud9.concurrency;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One stripe of a {@link StripeExecutorPool}: runs its tasks on the stripe's executor, while the
 * lifecycle calls act on the whole pool.
 */
class StripeExecutorService extends AbstractExecutorService {
    private final StripeExecutorPool pool;
    private final ExecutorService executor;

    StripeExecutorService(StripeExecutorPool pool, ExecutorService executor) {
        this.pool = pool;
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        // The task goes straight to this stripe's executor; the pool is not consulted.
        executor.execute(command);
    }

    @Override
    public void shutdown() {
        pool.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return pool.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return pool.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return pool.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return pool.awaitTermination(timeout, unit);
    }
}
