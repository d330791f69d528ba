// Stand-in for the Fire OS 2 settings SDK's com.amazon.fireos2.settings.FireOs2UnifiedSettingsHelper (a device
// service): it lists an app's settings screen in the device's unified Settings app. There is no such Settings
// app here, so the registrations are kept in a list.
package com.amazon.fireos2.settings;

import java.util.ArrayList;
import java.util.List;

public class FireOs2UnifiedSettingsHelper {
    /** The registrations made: display name, settings action, package name. */
    public final List<String[]> mRegistrations = new ArrayList<>();

    public boolean registerApp(String appName, String settingsAction, String packageName) {
        mRegistrations.add(new String[] {appName, settingsAction, packageName});
        return true;
    }
}
