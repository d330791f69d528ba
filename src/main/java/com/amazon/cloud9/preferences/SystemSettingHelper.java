package com.amazon.cloud9.preferences;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * Reads and writes the device's motion settings that the power saving preference depends on: the
 * device-wide perceptive (head tracking) features, and scrolling by head tracking.
 */
public class SystemSettingHelper {

    /** The secure setting that is 1 while the device's perceptive features are on. */
    static final String PERCEPTIVE_SETTING = "perceptive_enabled";
    /** The secure setting that is 1 while pages scroll by head tracking. */
    static final String HEAD_TRACKING_SCROLL_SETTING = "head_tracking_scroll_enabled";

    private final ContentResolver resolver;

    public SystemSettingHelper(final Context context) {
        resolver = context.getContentResolver();
    }

    public boolean isPerceptiveSettingEnabled() {
        return Settings.Secure.getInt(resolver, PERCEPTIVE_SETTING, 0) == 1;
    }

    public boolean isHeadTrackingScrollEnabled() {
        return Settings.Secure.getInt(resolver, HEAD_TRACKING_SCROLL_SETTING, 0) == 1;
    }

    public void setHeadTrackingScrollEnabled(final boolean enabled) {
        Settings.Secure.putInt(resolver, HEAD_TRACKING_SCROLL_SETTING, enabled ? 1 : 0);
    }
}
