// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.concurrency;

public class SystemClock {
    public static com.amazon.slate.concurrency.SystemClock INSTANCE;
}
