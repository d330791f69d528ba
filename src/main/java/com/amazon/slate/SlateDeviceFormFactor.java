package com.amazon.slate;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Class containing helpers for device form factor logic.
 */
public class SlateDeviceFormFactor {

    /** Useful breakpoints for different tablet sizes in dp. */
    private static final int MINIMUM_TABLET_WIDTH_DP = 533;
    /**
     * Both thresholds compare against smallestScreenWidthDp. For example, 600 dp counts as a
     * tablet but not a large tablet.
     */
    private static final int MINIMUM_LARGE_TABLET_WIDTH_DP = 720;

    /**
     * Null means not yet computed. Each value is computed on first call and cached for the
     * process, so later configuration changes do not alter it.
     */
    private static Boolean sIsTablet = null;
    private static Boolean sIsLargeTablet = null;
    private static Boolean sIsTelevision = null;

    /**
     * @param context The Activity or Application context for determining the form factor.
     * @return Whether or not the device is currently considered a tablet based on the default
     *         tablet configuration specified via {@link #MINIMUM_TABLET_WIDTH_DP}.
     */
    public static boolean isTablet(Context context) {
      if (sIsTablet == null) {
          // smallestScreenWidthDp measures the shorter side, so rotation alone does not change the
          // result.
          sIsTablet = context.getResources().getConfiguration().smallestScreenWidthDp
              >= MINIMUM_TABLET_WIDTH_DP;
      }

      return sIsTablet;
    }

    /**
     * @param context The Activity or Application context for determining the form factor.
     * @return Whether or not the device is currently considered a large tablet based on the default
     *         tablet configuration specified via {@link #MINIMUM_LARGE_TABLET_WIDTH_DP}.
     */
    public static boolean isLargeTablet(Context context) {
        if (sIsLargeTablet == null) {
            sIsLargeTablet =
                    context.getResources().getConfiguration().smallestScreenWidthDp
                    >= MINIMUM_LARGE_TABLET_WIDTH_DP;
        }

        return sIsLargeTablet;
    }

    /**
     * @param context The Activity or Application context for determining the form factor.
     * @return Whether or not the device is currently considered a television based on the
     *         UiModeManager held by the system.
     */
    public static boolean isTelevision(Context context) {
        if (sIsTelevision == null) {
            UiModeManager uiManager =
                    (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            // A missing UiModeManager counts as not a television, and that false is cached as
            // well.
            sIsTelevision = uiManager != null
                    && uiManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        }

        return sIsTelevision;
    }
}
