// Stand-in for the Chromium engine's org.chromium.chrome.browser.settings.autofill.AutofillPaymentMethodsFragment
// (the older generation's): the switch that turns filling in cards on or off, then the profile's saved cards, one
// preference each, which hands the card editor the card's GUID.
package org.chromium.chrome.browser.settings.autofill;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import org.chromium.chrome.browser.autofill.PersonalDataManager;
import org.chromium.chrome.browser.settings.ChromeSwitchPreference;
import org.chromium.chrome.browser.settings.SettingsFragment;

public class AutofillPaymentMethodsFragment extends SettingsFragment
        implements PersonalDataManager.PersonalDataManagerObserver {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getPreferenceManager().getContext()));
        // Only onPersonalDataChanged calls rebuildPage here, so the screen stays empty until the
        // data changes; Chromium's fragment also rebuilds it on resume.
        PersonalDataManager.getInstance().registerDataObserver(this);
    }

    public void rebuildPage() {
        PreferenceScreen screen = getPreferenceScreen();
        screen.removeAll();
        PersonalDataManager data = PersonalDataManager.getInstance();
        ChromeSwitchPreference autofillSwitch = new ChromeSwitchPreference(screen.getContext(), null);
        autofillSwitch.setTitle(gen.base_module.R.string.autofill_enable_credit_cards_toggle_label);
        autofillSwitch.setChecked(data.isAutofillCreditCardEnabled());
        autofillSwitch.setOnPreferenceChangeListener((preference, enabled) -> {
            data.setAutofillCreditCardEnabled((Boolean) enabled);
            return true;
        });
        screen.addPreference(autofillSwitch);
        for (PersonalDataManager.CreditCard card : PersonalDataManager.getInstance().getCreditCardsForSettings()) {
            // No fragment is set on the preference, so tapping a card opens no editor here, unlike
            // Chromium, which names the card editor.
            Preference preference = new Preference(screen.getContext());
            preference.setTitle(card.getObfuscatedNumber());
            preference.getExtras().putString(AutofillLocalCardEditor.AUTOFILL_GUID, card.getGUID());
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
