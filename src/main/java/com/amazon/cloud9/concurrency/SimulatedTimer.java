/*
 * Simulates a millisecond timer for tests: timeouts are queued by due time and run on the caller's
 * thread only when advanceTime moves the clock past them. The clock starts at 0 and moves to each
 * timeout's due time before that timeout runs, then to the end of the requested span. stop cancels
 * and returns every pending timeout, and makes later newTimeout and advanceTime calls throw
 * IllegalStateException.
 */
package com.amazon.cloud9.concurrency;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.TimerTask;

/**
 * @deprecated SimulatedScheduledExecutorService is better.
 */
@Deprecated
public class SimulatedTimer implements Timer {
    private PriorityQueue<SimulatedTimeout> pendingTimeouts = new PriorityQueue<SimulatedTimeout>();
    private long currentTime = 0l;
    private boolean stopped = false;

    public Timeout newTimeout(TimerTask task, long delay, TimeUnit unit) {
        if (stopped) {
            throw new IllegalStateException("This timer is already stopped.");
        }

        // The due time is fixed in milliseconds at creation, and TimeUnit.convert truncates, so
        // 1500 microseconds becomes 1 ms.
        SimulatedTimeout out = new SimulatedTimeout(task, currentTime + TimeUnit.MILLISECONDS.convert(delay, unit));
        pendingTimeouts.add(out);
        return out;
    }

    @Override
    public long getCurrentTimeMillis() {
        return currentTime;
    }

    public Set<Timeout> stop() {
        stopped = true;
        // Copied into a separate set because cancel removes each timeout from pendingTimeouts,
        // which would disturb iteration over the queue itself. Identity keeps distinct timeouts
        // with equal fields as separate entries.
        Set<Timeout> out = Collections.newSetFromMap(new IdentityHashMap<Timeout, Boolean>());
        out.addAll(pendingTimeouts);
        for (Timeout timeout : out) {
            timeout.cancel();
        }

        return out;
    }

    public void advanceTime(long duration, TimeUnit unit) throws Exception {
        if (stopped) {
            throw new IllegalStateException("This timer is already stopped.");
        }

        long endTime = currentTime + TimeUnit.MILLISECONDS.convert(duration, unit);
        // Timeouts created by running tasks join the queue and run in this same call if they fall
        // due by endTime.
        while (!pendingTimeouts.isEmpty() && pendingTimeouts.peek().dueTime <= endTime) {
            SimulatedTimeout timeout = pendingTimeouts.poll();
            // Set before running, so the task reads its own due time from getCurrentTimeMillis.
            currentTime = timeout.dueTime;
            // An exception from a task propagates out of advanceTime, leaving the clock at that
            // timeout's due time and the later timeouts still queued.
            timeout.run();
        }

        // max keeps the clock from moving backwards for a negative duration.
        currentTime = Math.max(endTime, currentTime);
    }

    private class SimulatedTimeout implements Comparable<SimulatedTimeout>, Timeout {
        private boolean cancelled = false;
        private boolean expired = false;
        private final TimerTask task;
        private final long dueTime;

        public SimulatedTimeout(TimerTask task, long time) {
            this.task = task;
            dueTime = time;
        }

        public boolean isExpired() {
            return expired;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public Timer getTimer() {
            return SimulatedTimer.this;
        }

        public TimerTask getTask() {
            return task;
        }

        public void cancel() {
            cancelled = true;
            // remove finds this same object through the identity check at the start of equals,
            // even though cancelled has just changed.
            pendingTimeouts.remove(this);
        }

        public void run() throws Exception {
            // Marked before the task runs, so the task sees its timeout as expired.
            expired = true;
            task.run(this);
        }

        public int compareTo(SimulatedTimeout that) {
            // Orders by due time; the priority queue gives no fixed order among timeouts with
            // equal due times.
            return Long.signum(this.dueTime - that.dueTime);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result + (cancelled ? 1231 : 1237);
            result = prime * result + (int) (dueTime ^ (dueTime >>> 32));
            result = prime * result + (expired ? 1231 : 1237);
            result = prime * result + ((task == null) ? 0 : task.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            SimulatedTimeout other = (SimulatedTimeout) obj;
            if (!getOuterType().equals(other.getOuterType())) {
                return false;
            }
            if (cancelled != other.cancelled) {
                return false;
            }
            if (dueTime != other.dueTime) {
                return false;
            }
            if (expired != other.expired) {
                return false;
            }
            if (task == null) {
                if (other.task != null) {
                    return false;
                }
            } else if (!task.equals(other.task)) {
                return false;
            }
            return true;
        }

        private SimulatedTimer getOuterType() {
            return SimulatedTimer.this;
        }
    }
}
