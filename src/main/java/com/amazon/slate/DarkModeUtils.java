package com.amazon.slate;

import org.chromium.base.shared_preferences.SharedPreferencesManager;

public abstract class DarkModeUtils {

    /**
     * UI Dark mode is considered to be running on Slate when the ui theme
     * is set explicitly to DARK.
     */
    public static boolean isDarkModeUXRunning() {
        // Only the stored value 2 counts as dark; every other value reads as not dark.
        if (SharedPreferencesManager.readInt("ui_theme_setting")
                == 2) {
            return true;
        }
        return false;
    }

}
