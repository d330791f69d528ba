package com.amazon.cloud9.older;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The platform's TabHost as it runs on the device: its indicators go into its TabWidget and the
 * first tab added is selected. (Robolectric's own shadows of TabHost and its TabSpec keep tab specs
 * aside and select nothing.)
 */
@Implements(TabHost.class)
public class DeviceShadowTabHost extends ShadowViewGroup {

    /** The platform's TabSpec, as on the device. */
    @Implements(TabHost.TabSpec.class)
    public static class DeviceShadowTabSpec {
    }
}
