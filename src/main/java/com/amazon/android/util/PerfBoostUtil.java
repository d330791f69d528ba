package com.amazon.android.util;

public class PerfBoostUtil {
    public static final int MODE_BROWSER_PAGE_LOAD;

    public static final int MODE_LAUNCHER_SCROLL;

    // Assigned in a static block so the values are not inlined as compile-time constants.
    static {
        MODE_BROWSER_PAGE_LOAD = 0;
        MODE_LAUNCHER_SCROLL = 0;
    }

    /**
     * The constructor always throws, so only the static fields are usable. Both modes are 0 here.
     */
    PerfBoostUtil() {
        throw new RuntimeException("Stub!");
    }
}
