// Stand-in for the Chromium engine's org.chromium.ui.base.DeviceFormFactor: whether the display counts as a
// tablet's, by its smallest width against MINIMUM_TABLET_WIDTH_DP (the browser lowers it to 1 so that every
// display it runs on counts). There is a single display here, so no context is a multi-display one.
package org.chromium.ui.base;

import android.content.Context;

public class DeviceFormFactor {
    public static int MINIMUM_TABLET_WIDTH_DP = 600;
    public static int SCREEN_BUCKET_TABLET;

    public static boolean isNonMultiDisplayContextOnTablet(Object context) {
        if (!(context instanceof Context)) {
            return false;
        }
        return ((Context) context).getResources().getConfiguration().smallestScreenWidthDp
                >= MINIMUM_TABLET_WIDTH_DP;
    }
}
