package com.amazon.fireos;

import android.view.Window;
import android.view.WindowManager;

/**
 * Static helper for preparing activity windows on FireOS; it has no instances.
 */
public class FireOs2ActivityHelper {

    private FireOs2ActivityHelper() {}

    /**
     * Leaves the window unchanged unless FireOsUtilities.isFireOsVersion(2) is true.
     */
    public static void prepareFireOSActivity(Window window) {
        if (FireOsUtilities.isFireOsVersion(2)) {
            // FireOS 2 activities do not use a translucent navigation bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

}
