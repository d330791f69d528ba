/*
 * Replaces the inherited main settings menu with Slate's own. createPreferences lets the parent
 * build its screen, strips every top-level category and a fixed list of inherited keys, then
 * inflates Slate's XML and configures the credit card autofill entry. onCreatePreferences runs
 * that build, sets the title and starts the browser process synchronously. Clicks the parent
 * handles are counted per key in a histogram, and the parent's template URL and refresh hooks are
 * reduced to unregistering and doing nothing.
 */
package com.amazon.slate.preferences;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceScreen;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateStartupUtilities;
import com.amazon.slate.preferences.autofill.ScreenLockRequiredDialog;
import com.amazon.slate.preferences.autofill.SlateAutofillCreditCardsFragment;

import gen.base_module.R;

import java.util.ArrayList;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.search_engines.TemplateUrlServiceFactory;
import org.chromium.chrome.browser.settings.MainPreferences;

/** Main Slate preferences menu. */
public class SlateMainPreferences extends MainPreferences {
    @Override
    public void createPreferences() {
        super.createPreferences();

        String categories[] = {
            "data_reduction",
            "search_engine",
            "about_chrome",
            "content_settings",
            "accessibility",
            "privacy",
            "autofill_payment_methods",
            "languages",
            "homepage",
            "sign_in",
            "developer",
            "ui_theme",
            "sync_and_services",
            "notifications"
        };

        // Remove the inherited categories and preferences before adding Slate's own.

        // Remove all preference categories.
        int prefCount = getPreferenceScreen().getPreferenceCount();
        // Categories are collected first and removed in a second loop, because removing during
        // index iteration would shift entries. Removing index 0 would move index 1 down to 0 and
        // skip it.
        ArrayList<Preference> prefs = new ArrayList();
        for (int k = 0; k < prefCount; k++) {
            Preference pref = getPreferenceScreen().getPreference(k);
            if (pref != null && pref instanceof PreferenceCategory) {
                prefs.add(pref);
            }
        }

        for (Preference pref : prefs) {
            getPreferenceScreen().removePreference(pref);
        }

        // Keys already removed along with their category are not found, so a null result is
        // skipped.
        for (String key : categories) {
            Preference pref = findPreference(key);
            if (pref != null) {
                PreferenceScreen screen = getPreferenceScreen();
                screen.removePreference(pref);
            }
        }
        addPreferencesFromResource(R.xml.slate_main_preferences);

        // Set special behavior for the Autofill credit cards preference.
        Preference creditCards = findPreference("autofill_payment_methods");
        // A missing entry is only logged; execution continues into the checks below.
        if (creditCards == null) {
            DCheck.logException("Credit cards preference should not be null");
        }
        // The entry is hidden when credit card autofill should not be shown. Otherwise its clicks
        // go through ScreenLockRequiredDialog as the click listener.
        if (!SlateAutofillCreditCardsFragment.shouldShowCreditCardAutofillPreference()) {
            getPreferenceScreen().removePreference(creditCards);
        } else {
            creditCards.setOnPreferenceClickListener(
                    new ScreenLockRequiredDialog(getActivity()));
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        createPreferences();
        getActivity().setTitle(R.string.main_preferences);

        // The browser process is started synchronously after the preferences are built.
        SlateStartupUtilities.startBrowserProcessSync(getActivity().getApplicationContext());
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        // A click is counted only when the parent handled it, under a name such as
        // "SlateMainPreferences.PreferenceClicked.search_engine".
        if (super.onPreferenceTreeClick(preference)) {
            RecordHistogram.recordCountHistogram(
                    "SlateMainPreferences.PreferenceClicked." + key,
                    /* sample= */ 1);
            return true;
        }

        return false;
    }

    @Override
    public void onTemplateUrlServiceLoaded() {
        // Only stops further load callbacks; nothing is refreshed because updatePreferences does
        // nothing.
        TemplateUrlServiceFactory.get().unregisterLoadListener(this);
    }

    @Override
    public void updatePreferences(){}
}
