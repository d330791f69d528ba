package com.amazon.slate.browser.startpage;

import com.amazon.slate.metrics.MetricReporter;

/**
 * Class to track the timing of start page events.
 */
public final class PerformanceTracker {
    /**
     * Create new PerformanceTracker instance
     *
     * @param reporter The MetricReporter instance to signal through.
     */
    public PerformanceTracker(MetricReporter reporter) {
        mReporter = reporter;
    }

    /**
     * TimeLine is an inner class, so every timeline reports through its tracker's mReporter.
     * Elapsed time is truncated to whole milliseconds, so 2,999,999 ns is reported as 2 ms.
     */
    public final class TimeLine {
        /** The stored nanosecond time the timeline was created */
        public final long mStartTimeNs = System.nanoTime();

        /**
         * Signal an event off this timeline to this.mReporter
         *
         * @param eventName The name of the event for logging purposes.
         */
        public final void signalEvent(String eventName) {
            // Report the time elapsed since the timeline was created, converted from nanoseconds
            // to milliseconds, under the given eventName
            mReporter.emitTimedMetric(
                    (System.nanoTime() - this.mStartTimeNs) / 1000000L,
                    eventName);
        }
    }

    /**
     * Class to store an event on a specified timeline
     */
    public static final class PendingSignal {
        /**
         * This only holds the event name and its timeline. The holder decides when to call
         * signalEvent.
         */
        public final String eventName;
        public final TimeLine timeLine;

        /**
         * Create new PendingSignal instance
         *
         * @param line The timeline on which to log this signal off.
         * @param event The name of this event.
         */
        public PendingSignal(TimeLine line, String event) {
            timeLine = line;
            eventName = event;
        }
    }

    public final MetricReporter mReporter;
    /**
     * This runs before the constructor body, so the main timeline starts when the tracker is
     * created. That is fine because mReporter is read only later, in signalEvent.
     */
    public final TimeLine mMainTimeLine = new TimeLine();
}
