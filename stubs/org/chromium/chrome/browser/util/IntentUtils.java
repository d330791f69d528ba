// Stand-in for the older Chromium engine's org.chromium.chrome.browser.util.IntentUtils: reads an intent's extras,
// answering the default where an extra is missing or can't be read.
package org.chromium.chrome.browser.util;

import android.content.Intent;

public class IntentUtils {
    public static String safeGetStringExtra(Intent intent, String name) {
        return org.chromium.base.IntentUtils.safeGetStringExtra(intent, name);
    }

    public static boolean safeGetBooleanExtra(Intent intent, String name, boolean defaultValue) {
        try {
            return intent.getBooleanExtra(name, defaultValue);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static long safeGetLongExtra(Intent intent, String name, long defaultValue) {
        try {
            return intent.getLongExtra(name, defaultValue);
        } catch (Throwable t) {
            return defaultValue;
        }
    }
}
