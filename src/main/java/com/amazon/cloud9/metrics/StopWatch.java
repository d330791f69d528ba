package com.amazon.cloud9.metrics;

import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Measures elapsed nanoseconds from creation; the first call to {@link #stop()} fixes the duration.
 */
@ThreadSafe
public class StopWatch {
    /**
     * Marks a duration that stop has not yet fixed. The value is negative, so it cannot collide
     * with a difference of two monotonic nanoTime readings.
     */
    private static final long UNSET = -31337L;
    private final AtomicLong duration = new AtomicLong(UNSET);
    private final long startTime = nanoTime();

    public static StopWatch start() {
        return new StopWatch();
    }

    StopWatch() {
    }

    public long stop() {
        // Only the first stop stores a value. Later or concurrent calls return that same duration.
        duration.compareAndSet(UNSET, nanoTime() - startTime);
        long returnDuration = duration.get();
        if (returnDuration < 0) {
            // the duration is set, but its negative. something clearly went wrong
            returnDuration = Long.MAX_VALUE;
        }
        return returnDuration;
    }

    /**
     * Also read by the startTime initializer during construction, before any subclass fields are
     * set.
     */
    long nanoTime() {
        return System.nanoTime();
    }
}
