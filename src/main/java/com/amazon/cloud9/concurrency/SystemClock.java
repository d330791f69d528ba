/*
 * Clock backed by the running system: wall-clock milliseconds from System.currentTimeMillis and,
 * separately, System.nanoTime readings, which only mean something as differences between two
 * readings.
 */
package com.amazon.cloud9.concurrency;

/**
 * The clock of the running system.
 */
public enum SystemClock implements Clock {
    INSTANCE;

    @Override
    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public long getCurrentTimeNanos() {
        return System.nanoTime();
    }
}
