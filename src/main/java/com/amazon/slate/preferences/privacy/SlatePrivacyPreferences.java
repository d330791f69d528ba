/*
 * Privacy settings screen built on the base privacy fragment. It adds Slate resources, removes a
 * fixed list of preferences and replaces the clear browsing data entry with its own. It installs a
 * SafeBrowsingRequiredDialog as the safe browsing listener, passing this fragment as both the
 * selector and the original listener. Safe browsing changes therefore reach this class's
 * onPreferenceChange only when the dialog lets them through. updatePreferences re-reads the native
 * value into the switch.
 */
package com.amazon.slate.preferences.privacy;

import J.N;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import com.amazon.components.assertion.DCheck;

import gen.base_module.R;

import org.chromium.chrome.browser.preferences.PrefServiceBridge;
import org.chromium.chrome.browser.settings.ChromeSwitchPreference;
import org.chromium.chrome.browser.settings.privacy.PrivacyPreferences;

/**
 * Shows a selection of privacy-related settings.
 */
public class SlatePrivacyPreferences
        extends PrivacyPreferences
        implements SafeBrowsingSelector {

    /**
     * Keys that are absent from the screen are skipped when removing.
     */
    public static final String[] PREF_TO_REMOVE = new String[] {
        "preload_pages",
        "can_make_payment",
        "sync_and_services_link"
    };

    @Override
    public void clickSafeBrowsingPref() {
        // Only top-level preferences are scanned; if no safe_browsing key is found, nothing
        // happens. performClick toggles the switch through its change listener, which is the
        // dialog.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            Preference pref = getPreferenceScreen().getPreference(i);
            if (pref == null) continue;

            if ("safe_browsing".equals(pref.getKey())) {
                pref.performClick();
                return;
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.slate_safe_browsing_preferences);
        super.onCreatePreferences(savedInstanceState, rootKey);

        getActivity().setTitle(R.string.prefs_privacy);

        for (String preferenceToRemove : PREF_TO_REMOVE) {
            Preference pref = findPreference(preferenceToRemove);
            if (pref != null) {
                getPreferenceScreen().removePreference(pref);
            }
        }

        ChromeSwitchPreference safeBrowsingSwitch =
                (ChromeSwitchPreference) findPreference("safe_browsing");
        DCheck.isNotNull(safeBrowsingSwitch);
        // Passing this fragment twice makes allowed changes land in this class's
        // onPreferenceChange below, and lets the dialog replay the click.
        safeBrowsingSwitch.setOnPreferenceChangeListener(new SafeBrowsingRequiredDialog(this,
                this, getActivity().getFragmentManager()));

        setHasOptionsMenu(false);

        // Replace "Clear Browsing Data..." with our own link.
        Preference clearBrowsingData = findPreference("clear_browsing_data");
        // Without that entry the method returns here, so neither the Slate link nor
        // updatePreferences is applied; onResume still syncs the switch.
        if (clearBrowsingData == null) return;
        getPreferenceScreen().removePreference(clearBrowsingData);
        addPreferencesFromResource(R.xml.slate_clear_browsing_data_preferences);
        updatePreferences();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if ("safe_browsing".equals(preference.getKey())) {
            PrefServiceBridge.getInstance();
            // Pref 14 is the safe browsing preference.
            N.MtxNNFos(14, (boolean) newValue);
            // Returning true lets the switch keep the new value that was just written.
            return true;
        }

        // Other keys go to the base class, but true is returned whatever it answers.
        super.onPreferenceChange(preference, newValue);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSummaries();
        updatePreferences();
    }

    public final void updatePreferences() {
        ChromeSwitchPreference safeBrowsingSwitch =
                (ChromeSwitchPreference) findPreference("safe_browsing");
        PrefServiceBridge.getInstance();
        // Pref 14 is the safe browsing preference.
        safeBrowsingSwitch.setChecked(N.MVEXC539(14));
    }
}
