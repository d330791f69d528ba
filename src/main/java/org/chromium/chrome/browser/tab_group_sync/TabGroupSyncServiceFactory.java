/*
 * Returns the native tab group sync service for a profile, or null when TabGroupSyncAndroid is not
 * enabled in native code.
 */
package org.chromium.chrome.browser.tab_group_sync;

import J.N;

import org.chromium.chrome.browser.flags.ChromeFeatureList;
import org.chromium.chrome.browser.flags.ChromeFeatureMap;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.components.cached_flags.CachedFlag;
import org.chromium.components.tab_group_sync.TabGroupSyncServiceImpl;

public abstract class TabGroupSyncServiceFactory {
    public static TabGroupSyncServiceImpl getForProfile(Profile profile) {
        CachedFlag accountForSuppressedKeyboardInsets =
                ChromeFeatureList.sAccountForSuppressedKeyboardInsets;
        if (!ChromeFeatureMap.sInstance.isEnabledInNative("TabGroupSyncAndroid")) {
            return null;
        }
        // The profile's native side is initialized before the profile goes to the native lookup,
        // whose result is cast to TabGroupSyncServiceImpl.
        profile.ensureNativeInitialized();
        return (TabGroupSyncServiceImpl) N.M9nQf4Fm(profile);
    }
}
