// Stand-in for the old Chromium engine's org.chromium.content.browser.DeviceUtils: the engine picks
// a tablet or phone user agent; here the engine's user agent is the one its settings give.
package org.chromium.content.browser;

import android.content.Context;

public class DeviceUtils {
    public static void addDeviceSpecificUserAgentSwitch(Context context) {}
}
