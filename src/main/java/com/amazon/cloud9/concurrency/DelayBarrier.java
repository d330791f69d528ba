package com.amazon.cloud9.concurrency;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.GuardedBy;

/**
 * Defines a barrier which prevents threads from passing until some fixed delay has elapsed since the barrier was
 * broken by any other thread.
 */
public class DelayBarrier {

    @GuardedBy("this")
    private long lastTime = 0;

    private final long delayMillis;

    public DelayBarrier(final long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public DelayBarrier(final long delay, final TimeUnit unit) {
        this(unit.toMillis(delay));
    }

    /**
     * The monitor is held while sleeping, so concurrent callers queue up and each passes at least
     * delayMillis after the previous one. For example, with a delay of 500, a last pass at 1000
     * and a call at 1200, the caller sleeps 300.
     */
    public synchronized void await() {
        final long currentTime = SystemClock.elapsedRealtime();
        final long remain = (lastTime + delayMillis) - currentTime;

        if (remain > 0) {
            SystemClock.sleep(remain);
        }

        // Re-read after sleeping so the next wait is measured from when this thread actually
        // passed.
        lastTime = SystemClock.elapsedRealtime();
    }

}
