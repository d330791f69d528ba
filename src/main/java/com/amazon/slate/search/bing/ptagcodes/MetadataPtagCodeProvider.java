/*
 * Encodes two device-state flags for the search ptag: the first character is screen orientation
 * and the second is whether dark mode is running, each "1" or "0". Both are read fresh on every
 * getEncoding call, so the result follows rotation and theme changes.
 */
package com.amazon.slate.search.bing.ptagcodes;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.amazon.slate.DarkModeUtils;
import com.amazon.slate.SlateDisplayUtilities;

/**
 * This is a generic ptag code provider for sharing data about the App / phone
 */
public final class MetadataPtagCodeProvider implements PtagCodeProvider{

    public final Activity mActivity;
    public final SlateDisplayUtilities mSlateDisplayUtilities;

    public MetadataPtagCodeProvider(Activity activity) {
        mActivity = activity;
        mSlateDisplayUtilities = SlateDisplayUtilities.getInstance();
    }

    @Override
    public String getName() {
        return "MetadataPtagCodeProvider";
    }

    @Override
    public int getExpectedSize() {
        return 2;
    }

    @Override
    public String getEncoding(int initiationSource) {
        StringBuilder encoding = new StringBuilder();
        boolean isInDarkMode = DarkModeUtils.isDarkModeUXRunning();
        // Metrics come from the stored activity, so that activity must still be usable when the
        // encoding is requested.
        DisplayMetrics deviceDisplayMetrics = SlateDisplayUtilities.getInstance().getDeviceDisplayMetrics(mActivity);
        // Only strictly taller-than-wide counts as portrait. A square display, such as 1080×1080,
        // encodes as "0".
        boolean isPortrait = deviceDisplayMetrics.heightPixels > deviceDisplayMetrics.widthPixels;
        // Append order fixes position: a portrait screen in light mode gives "10".
        encoding.append(isPortrait ? "1" : "0");
        encoding.append(isInDarkMode ? "1" : "0");
        return encoding.toString();
    }
}
