/*
 * Holds a slot for one shared instance and two drawable resource ids for the light-themed location
 * bar background, plain and focused.
 */
package com.amazon.slate.browser.toolbar;

import gen.base_module.R;

/** Provides Slate-specific URL bar theme colors */
public final class LocationBarThemeColorProvider {
    public static LocationBarThemeColorProvider sInstance;

    public static final int LIGHT_THEMED_BACKGROUND_LOCATION_BAR_DRAWABLE_RES =
            R.drawable.title_bar_input_background_light;
    public static final int LIGHT_THEMED_FOCUSED_BACKGROUND_LOCATION_BAR_DRAWABLE_RES =
            R.drawable.title_bar_input_focused_light;
}
