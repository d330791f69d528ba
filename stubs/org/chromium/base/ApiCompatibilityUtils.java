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
}
