// Stand-in for the Chromium engine's org.chromium.base.ApiCompatibilityUtils.
package org.chromium.base;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ApiCompatibilityUtils {
    public static Drawable getDrawableForDensity(Resources res, int id, int density) {
        return res.getDrawableForDensity(id, density, null);
    }
}
