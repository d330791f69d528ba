package com.amazon.slate;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Display sizes: the whole device's screen or the activity's window. */
public class SlateDisplayUtilities {
    private static final SlateDisplayUtilities INSTANCE = new SlateDisplayUtilities();

    public static SlateDisplayUtilities getInstance() {
        return INSTANCE;
    }

    /** The real size of the device's display, whatever part of it the window uses. */
    public DisplayMetrics getDeviceDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /** The size of the activity's window. */
    public static DisplayMetrics getWindowDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
