/*
 * Shows a settings screen with a single Do Not Track switch that mirrors the browser-wide setting
 * held by PrefServiceBridge. On creation it inflates the preference XML, sets the activity title,
 * seeds the switch from the current bridge value and installs a listener that writes every toggle
 * back to the bridge.
 */
package com.amazon.slate.preferences.privacy;

import android.os.Bundle;
import android.preference.Preference;

import com.amazon.slate.R;
import com.amazon.slate.preferences.FireOsPreferenceFragment;

import org.chromium.chrome.browser.preferences.ChromeSwitchPreference;
import org.chromium.chrome.browser.preferences.PrefServiceBridge;

/**
 * A Slate-specific implementation of the Do Not Track preference.
 */
public class SlateDoNotTrackPreference extends FireOsPreferenceFragment {
    // The Do Not Track switch preference key.
    private static final String PREF_DO_NOT_TRACK_SWITCH = "do_not_track_switch";

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must be inflated before findPreference below, or the lookup finds nothing.
        addPreferencesFromResource(R.xml.slate_do_not_track_preferences);
        getActivity().setTitle(R.string.do_not_track_title);

        // The cast fails with ClassCastException if the XML entry with this key is not a
        // ChromeSwitchPreference, and a missing key yields null, which fails on the next use.
        ChromeSwitchPreference doNotTrackSwitch = (ChromeSwitchPreference) findPreference(PREF_DO_NOT_TRACK_SWITCH);
        boolean isDoNotTrackEnabled = PrefServiceBridge.getInstance().isDoNotTrackEnabled();
        // The initial state comes from the native pref, not from stored preference values, so the
        // switch reflects the current browser setting each time the screen is created.
        doNotTrackSwitch.setChecked(isDoNotTrackEnabled);
        doNotTrackSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is unboxed as Boolean. Returning true lets the switch accept and show
                // the new state.
                PrefServiceBridge.getInstance().setDoNotTrackEnabled((Boolean) newValue);
                return true;
            }
        });
    }
}
