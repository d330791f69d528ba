/*
 * Adds ExecutorService termination calls to the counting executor by keeping the delegate under
 * its ExecutorService type. Commands still go through the inherited execute, so they are counted.
 */
package com.amazon.cloud9.concurrency;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@NonnullByDefault
public class QuiescingExecutorService extends QuiescingExecutor {
    private final ExecutorService service;

    public QuiescingExecutorService(ExecutorService delegate) {
        super(delegate);
        this.service = delegate;
    }

    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return service.awaitTermination(timeout, unit);
    }

    public List<Runnable> shutdownNow() {
        return service.shutdownNow();
    }
}
