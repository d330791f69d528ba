// Stand-in for the Chromium engine's org.chromium.chrome.browser.profiles.ProfileManager: the one regular
// profile of this browser.
package org.chromium.chrome.browser.profiles;

public class ProfileManager {
    public static Profile sRegularProfile;

    public static Profile getLastUsedRegularProfile() {
        if (sRegularProfile == null) {
            sRegularProfile = new Profile(null);
        }
        return sRegularProfile;
    }

    public static boolean isInitialized() {
        return sRegularProfile != null;
    }
}
