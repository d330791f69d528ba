// Stand-in for the Chromium engine's org.chromium.chrome.browser.autofill.PersonalDataManagerFactory: the personal
// data manager (autofill addresses and cards) of a profile. This browser has one regular profile, and an
// off-the-record one shares its data, so each gets the manager that PersonalDataManager.getInstance() gives.
package org.chromium.chrome.browser.autofill;

import org.chromium.chrome.browser.profiles.Profile;

public class PersonalDataManagerFactory {
    public static PersonalDataManager getForProfile(Profile profile) {
        return PersonalDataManager.getInstance();
    }
}
