// Stand-in for the old Chromium engine's org.chromium.content.browser.ChildProcessLauncher: the
// engine's renderer processes are not rebuilt, so there is nothing to warm up.
package org.chromium.content.browser;

import android.content.Context;

public class ChildProcessLauncher {
    public static void setAutoWarmUpEnabled(boolean enabled) {}

    public static void warmUp(Context context) {}
}
