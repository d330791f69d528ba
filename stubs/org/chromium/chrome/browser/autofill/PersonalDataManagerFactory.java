// Stand-in for the Chromium engine's org.chromium.chrome.browser.autofill.PersonalDataManagerFactory: one
// personal data manager (autofill addresses and cards) per profile.
package org.chromium.chrome.browser.autofill;

import org.chromium.chrome.browser.profiles.Profile;

import java.util.HashMap;
import java.util.Map;

public class PersonalDataManagerFactory {
    private static final Map<Profile, PersonalDataManager> sManagers = new HashMap<>();

    public static PersonalDataManager getForProfile(Profile profile) {
        PersonalDataManager manager = sManagers.get(profile);
        if (manager == null) {
            manager = new PersonalDataManager();
            sManagers.put(profile, manager);
        }
        return manager;
    }
}
