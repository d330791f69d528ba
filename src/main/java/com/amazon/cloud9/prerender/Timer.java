/*
 * Measures elapsed nanoseconds on an injected Clock, using a start reading taken once at
 * construction and never reset.
 */
package com.amazon.cloud9.prerender;

import com.amazon.cloud9.concurrency.Clock;

public class Timer {
    private final Clock clock;
    private long startTimeInNanoseconds;

    public Timer(Clock clock) {
        this.clock = clock;
        startTimeInNanoseconds = clock.getCurrentTimeNanos();
    }

    public long elapsedInNanonseconds() {
        return clock.getCurrentTimeNanos() - startTimeInNanoseconds;
    }
}
