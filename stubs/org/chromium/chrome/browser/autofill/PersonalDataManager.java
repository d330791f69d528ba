// Stand-in for the Chromium engine's org.chromium.chrome.browser.autofill.PersonalDataManager: the profile's
// autofill data lives in the engine, which is not rebuilt; the handle the engine calls take is kept.
package org.chromium.chrome.browser.autofill;

public class PersonalDataManager {
    private static long sNextHandle = 1;

    /** The handle of the engine's side of this manager. */
    public final long mPersonalDataManagerAndroid = sNextHandle++;
}
