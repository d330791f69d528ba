// Stand-in for the Chromium engine's org.chromium.base.ApiCompatibilityUtils.
package org.chromium.base;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class ApiCompatibilityUtils {
    /** Printing came with KitKat. */
    public static boolean isPrintingSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static Drawable getDrawableForDensity(Resources res, int id, int density) {
        return res.getDrawableForDensity(id, density, null);
    }

    /** The task's label, icon and colour in the recent apps list. */
    public static void setTaskDescription(android.app.Activity activity, String title, android.graphics.Bitmap icon, int color) {
        activity.setTaskDescription(new android.app.ActivityManager.TaskDescription(title, icon, color));
    }
}
