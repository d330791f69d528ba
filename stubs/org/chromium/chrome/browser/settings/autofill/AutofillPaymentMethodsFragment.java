// Stand-in for the Chromium engine's org.chromium.chrome.browser.settings.autofill.AutofillPaymentMethodsFragment
// (the older generation's): lists the profile's saved cards, one preference each.
package org.chromium.chrome.browser.settings.autofill;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import org.chromium.chrome.browser.autofill.PersonalDataManager;
import org.chromium.chrome.browser.settings.SettingsFragment;

public class AutofillPaymentMethodsFragment extends SettingsFragment
        implements PersonalDataManager.PersonalDataManagerObserver {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getPreferenceManager().getContext()));
        PersonalDataManager.getInstance().registerDataObserver(this);
    }

    public void rebuildPage() {
        PreferenceScreen screen = getPreferenceScreen();
        screen.removeAll();
        for (String card : PersonalDataManager.getInstance().getCreditCardsForSettings()) {
            Preference preference = new Preference(screen.getContext());
            preference.setTitle(card);
            screen.addPreference(preference);
        }
    }

    @Override
    public void onPersonalDataChanged() {
        rebuildPage();
    }

    @Override
    public void onDestroy() {
        PersonalDataManager.getInstance().unregisterDataObserver(this);
        super.onDestroy();
    }
}
