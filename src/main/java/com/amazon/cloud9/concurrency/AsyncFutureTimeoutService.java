package com.amazon.cloud9.concurrency;

import java.util.concurrent.TimeUnit;

/**
 * Handles timing out Futures.
 * 
 * @deprecated Use {@link AsyncFutures#scheduleTimeout(org.jboss.netty.util.Timer, AsyncFuture, long, TimeUnit)}
 * instead.
 */
@Deprecated
public class AsyncFutureTimeoutService {
    
    public AsyncFutureTimeoutService(Timer timer) {
        this.timer = timer;
    }

    /**
     * Cancels the future if it has not completed after the delay, through
     * AsyncFutures.scheduleTimeout.
     */
    public <E> void setTimeout(AsyncFuture<E> future, long delay, TimeUnit unit) {
        AsyncFutures.scheduleTimeout(timer, future, delay, unit);
    }

    final Timer timer;
}
