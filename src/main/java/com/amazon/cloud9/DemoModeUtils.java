package com.amazon.cloud9;

import android.content.Context;

/**
 * Tells views whether the device runs the retail demo, as the browser application knows it.
 */
public final class DemoModeUtils {
    private DemoModeUtils() {
    }

    public static boolean isInDemoMode(final Context context) {
        return BrowserApplication.fromAndroidContext(context).isInDemoMode();
    }
}
