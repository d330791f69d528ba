// Stand-in for the Chromium engine's org.chromium.chrome.browser.profiles.Profile: a browsing profile. The
// regular one lasts; its off-the-record (incognito) one is made on demand and forgotten when destroyed. The
// profile's databases live in the engine and are not rebuilt.
package org.chromium.chrome.browser.profiles;

public class Profile {
    public final Profile mOriginal;
    public Profile mPrimaryOtrProfile;
    public boolean mDestroyed;

    public Profile(Profile original) {
        mOriginal = original;
    }

    public static Profile getLastUsedProfile() {
        return ProfileManager.getLastUsedRegularProfile();
    }

    public boolean isOffTheRecord() {
        return mOriginal != null;
    }

    public boolean isIncognitoBranded() {
        return isOffTheRecord();
    }

    public boolean isPrimaryOtrProfile() {
        return mOriginal != null && mOriginal.mPrimaryOtrProfile == this;
    }

    public Profile getOriginalProfile() {
        return mOriginal == null ? this : mOriginal;
    }

    public Profile getPrimaryOtrProfile(boolean createIfNeeded) {
        Profile original = getOriginalProfile();
        if (original.mPrimaryOtrProfile == null && createIfNeeded) {
            original.mPrimaryOtrProfile = new Profile(original);
        }
        return original.mPrimaryOtrProfile;
    }

    public boolean hasPrimaryOtrProfile() {
        return getOriginalProfile().mPrimaryOtrProfile != null;
    }

    public void destroyWhenAppropriate() {
        if (mOriginal != null && mOriginal.mPrimaryOtrProfile == this) {
            mOriginal.mPrimaryOtrProfile = null;
        }
        mDestroyed = true;
    }

    public boolean isNativeInitialized() {
        return !mDestroyed;
    }

    /** The older engine's names of the primary off-the-record profile. */
    public boolean hasOffTheRecordProfile() {
        return hasPrimaryOtrProfile();
    }

    public Profile getOffTheRecordProfile() {
        return getPrimaryOtrProfile(true);
    }
}
