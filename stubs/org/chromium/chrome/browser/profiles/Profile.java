// Stand-in for the Chromium engine's org.chromium.chrome.browser.profiles.Profile (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.profiles;

public class Profile {
    public org.chromium.chrome.browser.profiles.Profile getPrimaryOtrProfile(boolean a0) {return null;}
    public org.chromium.chrome.browser.profiles.Profile getOriginalProfile() {return null;}
    public static java.lang.Object getLastUsedProfile() {return null;}
    public boolean isOffTheRecord() {return false;}
}
