// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.metrics;

public interface ElapsedTimeTracker$TimeRecorder {
    void recordElapsedTimeForEvent(long a0, java.lang.String a1);
}
