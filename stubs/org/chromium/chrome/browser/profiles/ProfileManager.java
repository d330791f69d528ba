// Stand-in for the Chromium engine's org.chromium.chrome.browser.profiles.ProfileManager (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.profiles;

public class ProfileManager {
    public static org.chromium.chrome.browser.profiles.Profile getLastUsedRegularProfile() {return null;}
}
