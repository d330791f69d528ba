package com.amazon.slate.concurrency;

public class SystemClock {
    public static com.amazon.slate.concurrency.SystemClock INSTANCE;
}
