// Stand-in for the Chromium engine's org.chromium.chrome.browser.init.ActivityProfileProvider: supplies an
// activity's profiles (the regular one and its off-the-record one).
package org.chromium.chrome.browser.init;

import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.profiles.ProfileProvider;

public class ActivityProfileProvider extends OneshotSupplierImpl<ProfileProvider> {
    public final ActivityLifecycleDispatcherImpl mLifecycleDispatcher;

    public ActivityProfileProvider(ActivityLifecycleDispatcherImpl lifecycleDispatcher) {
        mLifecycleDispatcher = lifecycleDispatcher;
        set(new ProfileProvider() {
            @Override
            public Profile getOriginalProfile() {
                return ProfileManager.getLastUsedRegularProfile();
            }

            @Override
            public Profile getOffTheRecordProfile(boolean createIfNeeded) {
                return ProfileManager.getLastUsedRegularProfile().getPrimaryOtrProfile(createIfNeeded);
            }
        });
    }
}
