// Stand-in for the old Chromium engine's org.chromium.content.browser.ChildProcessLauncher: the
// engine's renderer processes are not rebuilt, so there is nothing to warm up; each warm-up asked for is counted.
package org.chromium.content.browser;

import android.content.Context;

public class ChildProcessLauncher {
    public static void setAutoWarmUpEnabled(boolean enabled) {}

    /** How many warm-ups were asked for with creation parameters. */
    public static int sWarmUps;

    public static void warmUp(Context context) {}

    public static void warmUp(Context context, ChildProcessCreationParamsImpl params) {
        sWarmUps++;
    }
}
