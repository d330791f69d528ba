// Stand-in for the Chromium engine's org.chromium.chrome.browser.profiles.ProfileProvider: an activity's
// profiles.
package org.chromium.chrome.browser.profiles;

public interface ProfileProvider {
    Profile getOriginalProfile();

    Profile getOffTheRecordProfile(boolean createIfNeeded);

    default boolean hasOffTheRecordProfile() {
        return getOriginalProfile().hasPrimaryOtrProfile();
    }
}
