package com.amazon.cloud9.concurrency;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.GuardedBy;

/**
 * A count-up count-down latch. The behavior is similar to {@link CountDownLatch}, except the latch
 * doesn't need to be initialized with a count-to value. Instead, the latch's count starts at zero
 * by default and any threads that call the {@link #await()} are blocked until the latch count-up and
 * count-downs lead the latch back to zero. For example if one thread call .countUp() two times the
 * latch would not be decremented back to zero and any threads that called .await() after that would
 * remain blocked until two of the threads that count-upped the latch called .countDown().
 */
@NonnullByDefault
public class CountUpDownLatch {

    /**
     * A private lock keeps outside code that synchronizes on the latch from disturbing wait and
     * notify.
     */
    private final Object stateLock = new Object();
    
    @GuardedBy("stateLock")
    private long count = 0;

    public CountUpDownLatch(int initialCount) {
        if (initialCount < 0) {
            throw new IllegalArgumentException("initialCount must be non-negative");
        }
        count = initialCount;
    }

    public CountUpDownLatch() {
        this(0);
    }

    /**
     * Increments the internal counter and prevents any thread that calls {@link #await()} from
     * returning until the counter is decremented back to zero.
     */
    public void countUp() {
        synchronized (stateLock) {
            // There is no upper bound other than the range of long.
            ++count;
        }
    }

    /**
     * Decrements the internal counter. Like {@link CountDownLatch}, if the counter is zero no-op.
     */
    public void countDown() {
        synchronized (stateLock) {
            // The count never goes below zero, so extra countDown() calls are ignored.
            if (count > 0) {
                --count;

                if (0 == count) {
                    // Waiters are woken only when the count reaches zero. They recheck it in their
                    // loops because countUp() may raise it again before they get the lock.
                    stateLock.notifyAll();
                }
            }
        }
    }

    public long getCount() {
        synchronized (stateLock) {
            return count;
        }
    }

    /**
     * Blocks, similar to {@link CountDownLatch#await()}, until the current count is zero or the
     * specified timeout elapses.
     * @return true if the count reached zero (.await did not timeout) otherwise return false
     */
    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        // The deadline is computed once. Comparing differences instead of absolute values stays
        // correct even if this sum wraps. For example, toNanos caps at Long.MAX_VALUE, and now
        // plus that overflows, but endTimeNanos minus a later nanoTime() is still positive.
        long endTimeNanos = System.nanoTime() + unit.toNanos(timeout);
        synchronized (stateLock) {
            while (0 != count) {
                long waitForNanos = endTimeNanos - System.nanoTime();
                // With a zero or negative timeout this returns false at once unless the count is
                // already zero.
                if (waitForNanos <= 0) {
                    return false;
                }
                TimeUnit.NANOSECONDS.timedWait(stateLock, waitForNanos);
            }
            return true;
        }
    }

    /**
     * Blocks, similar to {@link CountDownLatch#await()}, until the current count is zero.
     */
    public void await() throws InterruptedException {
        synchronized (stateLock) {
            while (0 != count) {
                // The loop handles spurious wakeups and counts that rise again before the lock is
                // reacquired.
                stateLock.wait();
            }
        }
    }

    @Override
    public String toString() {
        synchronized (stateLock) {
            return super.toString() + "[count=" + count + "]";
        }
    }
}
