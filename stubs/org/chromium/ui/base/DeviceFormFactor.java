// Stand-in for the Chromium engine's org.chromium.ui.base.DeviceFormFactor (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui.base;

public class DeviceFormFactor {
    public static boolean isNonMultiDisplayContextOnTablet(java.lang.Object a0) {return false;}
    public static int MINIMUM_TABLET_WIDTH_DP;
    public static int SCREEN_BUCKET_TABLET;
}
