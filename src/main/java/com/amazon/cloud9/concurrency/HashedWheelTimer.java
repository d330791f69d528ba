/*
 * Subclasses Netty's HashedWheelTimer and also implements Timer, answering getCurrentTimeMillis
 * from the system wall clock. Each constructor passes its arguments unchanged to the matching
 * superclass constructor, so tick duration, wheel size and thread factory behave exactly as in
 * Netty.
 */
package com.amazon.cloud9.concurrency;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Netty {@link org.jboss.netty.util.HashedWheelTimer} which reports the current time using
 * {@link System#currentTimeMillis()}.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value="NM_SAME_SIMPLE_NAME_AS_SUPERCLASS",justification="Arguably confusing, but awkward to change at this point.")
public class HashedWheelTimer extends org.jboss.netty.util.HashedWheelTimer implements Timer {

    public HashedWheelTimer() {
        super();
    }

    public HashedWheelTimer(long tickDuration, TimeUnit unit, int ticksPerWheel) {
        super(tickDuration, unit, ticksPerWheel);
    }

    public HashedWheelTimer(long tickDuration, TimeUnit unit) {
        super(tickDuration, unit);
    }

    public HashedWheelTimer(ThreadFactory threadFactory, long tickDuration, TimeUnit unit, int ticksPerWheel) {
        super(threadFactory, tickDuration, unit, ticksPerWheel);
    }

    public HashedWheelTimer(ThreadFactory threadFactory, long tickDuration, TimeUnit unit) {
        super(threadFactory, tickDuration, unit);
    }

    public HashedWheelTimer(ThreadFactory threadFactory) {
        super(threadFactory);
    }

    /**
     * Wall-clock time, so the value jumps if the system clock is changed, unlike System.nanoTime.
     */
    @Override
    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
