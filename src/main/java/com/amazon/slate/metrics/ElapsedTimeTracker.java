package com.amazon.slate.metrics;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Measures the time from the start of a timeline to events on it and hands each elapsed time (in
 * milliseconds) with the event's name to its recorder. Timelines are started by id; an event on an
 * unknown timeline is not recorded.
 */
public class ElapsedTimeTracker {
    public final ElapsedTimeTracker$TimeRecorder mRecorder;
    public final TimeUnit mPrecision;
    public final ConcurrentHashMap<Long, Long> mStarts = new ConcurrentHashMap<>();
    public final AtomicLong mNextId = new AtomicLong(1);

    public final java.util.function.LongSupplier mClock;

    /** With a clock that counts in the given unit. */
    public ElapsedTimeTracker(ElapsedTimeTracker$TimeRecorder recorder, TimeUnit precision,
            java.util.function.LongSupplier clock) {
        mRecorder = recorder;
        mPrecision = precision;
        mClock = clock;
    }

    public ElapsedTimeTracker(ElapsedTimeTracker$TimeRecorder recorder, TimeUnit precision) {
        this(recorder, precision, new ElapsedTimeTracker$ElapsedRealtimeClock(
                precision == TimeUnit.NANOSECONDS ? 0 : 1));
    }

    /** A tracker that times with the nanosecond clock. */
    public static ElapsedTimeTracker withNsPrecision(ElapsedTimeTracker$TimeRecorder recorder) {
        return new ElapsedTimeTracker(recorder, TimeUnit.NANOSECONDS);
    }

    private long now() {
        return mClock.getAsLong();
    }

    public long startTimelineAndGetId() {
        long id = mNextId.getAndIncrement();
        mStarts.put(id, now());
        return id;
    }

    /** Milliseconds since the timeline started, or null for an unknown timeline. */
    public Long getElapsedTimeInMillis(long timelineId) {
        Long start = mStarts.get(timelineId);
        return start == null ? null : mPrecision.toMillis(now() - start);
    }

    public void recordElapsedTimeForEventInMs(long timelineId, String eventName) {
        Long elapsed = getElapsedTimeInMillis(timelineId);
        if (elapsed != null) mRecorder.recordElapsedTimeForEvent(elapsed, eventName);
    }
}
