package com.amazon.slate.metrics;

import android.os.SystemClock;

import java.util.function.LongSupplier;

/** The tracker's clocks: 0 nanoseconds since boot, 1 milliseconds since boot. */
public final class ElapsedTimeTracker$$ExternalSyntheticLambda0 implements LongSupplier {
    public final int f$0;

    public ElapsedTimeTracker$$ExternalSyntheticLambda0(int variant) {
        f$0 = variant;
    }

    @Override
    public long getAsLong() {
        return f$0 == 0 ? SystemClock.elapsedRealtimeNanos() : SystemClock.elapsedRealtime();
    }
}
