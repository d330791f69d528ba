/*
 * Supplies ElapsedTimeTracker's default clocks from elapsed realtime since boot, which keeps
 * counting through deep sleep.
 */
package com.amazon.slate.metrics;

import android.os.SystemClock;

import java.util.function.LongSupplier;

/** The tracker's clocks: 0 nanoseconds since boot, 1 milliseconds since boot. */
public final class ElapsedTimeTracker$ElapsedRealtimeClock implements LongSupplier {
    public final int mVariant;

    public ElapsedTimeTracker$ElapsedRealtimeClock(int variant) {
        mVariant = variant;
    }

    @Override
    public long getAsLong() {
        // Any variant other than 0 reads milliseconds.
        return mVariant == 0 ? SystemClock.elapsedRealtimeNanos() : SystemClock.elapsedRealtime();
    }
}
