// Stand-in for the Chromium engine's org.chromium.chrome.browser.device.DeviceClassManager: what the device
// class allows; a tablet with enough memory runs the UI animations.
package org.chromium.chrome.browser.device;

public class DeviceClassManager {
    private static DeviceClassManager sInstance;

    public boolean mEnableAnimations = true;

    public static DeviceClassManager getInstance() {
        if (sInstance == null) sInstance = new DeviceClassManager();
        return sInstance;
    }

    /** Whether the device runs the UI animations. */
    public static boolean enableAnimations(android.content.Context context) {
        return getInstance().mEnableAnimations;
    }
}
