package com.amazon.slate.settings.privacy;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import gen.base_module.R;

import org.chromium.chrome.browser.browsing_data.BrowsingDataBridge;
import org.chromium.chrome.browser.preferences.PrefServiceBridge;

import java.util.Arrays;

/**
 * Written from its callers (the History tab's Clear button, the TV home menu, Settings > Privacy): the
 * clear-browsing-data screen. The kinds of data ticked are cleared through the engine's browsing-data side
 * over the stored time period, and the screen closes; with nothing ticked nothing is cleared.
 */
public class SlateClearBrowsingDataFragment extends PreferenceFragmentCompat {
    private static final String[] KEYS = {"clear_history_checkbox", "clear_cache_checkbox", "clear_cookies_checkbox"};
    private static final int[] TYPES = {BrowsingDataBridge.HISTORY, BrowsingDataBridge.CACHE, BrowsingDataBridge.COOKIES};

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.slate_clear_browsing_data_fragment);
        getActivity().setTitle(R.string.clear_browsing_data_title);
        findPreference("clear_button").setOnPreferenceClickListener(preference -> {
            clearBrowsingData();
            return true;
        });
    }

    /** Clears the ticked kinds of data; the screen closes once the engine is done. */
    public void clearBrowsingData() {
        int[] types = new int[KEYS.length];
        int count = 0;
        for (int i = 0; i < KEYS.length; i++) {
            if (((TwoStatePreference) findPreference(KEYS[i])).isChecked()) types[count++] = TYPES[i];
        }
        if (count == 0) return;
        BrowsingDataBridge.getInstance().clearBrowsingData(() -> {
            if (getActivity() != null) getActivity().finish();
        }, Arrays.copyOf(types, count), PrefServiceBridge.getInstance().getBrowsingDataDeletionTimePeriod());
    }
}
