package com.amazon.slate.concurrency;

/** The clock of the running system: the time since boot, in milliseconds. */
public enum SystemClock {
    INSTANCE;

    public long elapsedRealtime() {
        return android.os.SystemClock.elapsedRealtime();
    }
}
