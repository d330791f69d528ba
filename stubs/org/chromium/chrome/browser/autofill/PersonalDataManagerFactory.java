// Stand-in for the Chromium engine's org.chromium.chrome.browser.autofill.PersonalDataManagerFactory (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.autofill;

public class PersonalDataManagerFactory {
    public static java.lang.Object getForProfile(org.chromium.chrome.browser.profiles.Profile a0) {return null;}
}
