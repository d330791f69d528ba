package com.amazon.cloud9.concurrency;

/**
 * A clock is an object that can return the current time. These may, but do not have to, correspond
 * to "real" time.
 */
public interface Clock {
    
    /** @return the current time in milliseconds
     */
    public long getCurrentTimeMillis();

    /** @return the current time in nanoseconds
     */
    public long getCurrentTimeNanos();
}
