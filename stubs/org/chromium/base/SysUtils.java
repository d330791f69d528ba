// Stand-in for the Chromium engine's org.chromium.base.SysUtils: the device's memory, from the activity
// manager.
package org.chromium.base;

import android.app.ActivityManager;
import android.content.Context;

public class SysUtils {
    public static final int LOW_MEMORY_DEVICE_THRESHOLD_MB = 1024;

    /**
     * Asks the activity manager on every call, where Chromium's SysUtils reads /proc/meminfo and
     * caches the result.
     */
    public static int amountOfPhysicalMemoryKB() {
        ActivityManager am =
                (ActivityManager) ContextUtils.sApplicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return (int) (info.totalMem / 1024);
    }

    public static boolean isLowEndDevice() {
        int kb = amountOfPhysicalMemoryKB();
        return kb > 0 && kb / 1024 <= LOW_MEMORY_DEVICE_THRESHOLD_MB;
    }
}
