package com.amazon.cloud9.silkscreen;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A class analogous to {@link CountDownLatch}, but for time.
 * <p>
 * {@link #await(long, long)} blocks until {@link #advanceTo(long)} has been called at least once,
 * then sleeps until the latch's time is within the given tolerance of the requested time.
 */
@ThreadSafe
public class TimeLatch {
    /**
     * A count of 1 opens on the first advanceTo. Later calls only move the time.
     */
    private final CountDownLatch initializationLatch = new CountDownLatch(1);
    private final AtomicLong currentTimeNanos = new AtomicLong();

    public TimeLatch() {
    }

    public void advanceTo(long timeNanos) {
        currentTimeNanos.set(timeNanos);
        initializationLatch.countDown();
    }

    /**
     * Waits for the first advanceTo, then returns once the remaining time is at most jitterNanos.
     * For example, until 1000, latch time 400 and jitter 100 sleep 600 ns and check again. It
     * loops because the latch time moves only through advanceTo, not with the clock.
     */
    public void await(long untilNanos, long jitterNanos) throws InterruptedException {
        initializationLatch.await();
        for (;;) {
            long timeNanos = untilNanos - currentTimeNanos.get();
            // A latch time already past untilNanos gives a negative value and returns too.
            if (timeNanos <= jitterNanos)
                return;
            TimeUnit.NANOSECONDS.sleep(timeNanos);
        }
    }
}
