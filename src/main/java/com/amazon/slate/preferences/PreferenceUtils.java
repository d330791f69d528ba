/*
 * Static helpers that keep a ChromeSwitchPreference in sync with a boolean in the app-wide shared
 * preferences. bindSwitchToSharedPreference first sets the switch from the stored value, or from
 * the default when nothing is stored. It then installs a change listener that writes each new
 * value and afterwards calls the caller's callback.
 */
package com.amazon.slate.preferences;

import androidx.preference.Preference;

import com.amazon.components.assertion.DCheck;

import org.chromium.base.ContextUtils$Holder;
import org.chromium.components.browser_ui.settings.ChromeSwitchPreference;
import org.chromium.components.browser_ui.settings.SettingsUtils;

/**
 * Static utilities useful for binding preferences to shared preferences.
 */
public abstract class PreferenceUtils extends SettingsUtils {
    public interface SwitchPreferenceListener {
        void onSwitch(boolean enabled);
    }

    /**
     * No-op callback for callers that need no reaction; the bind method asserts that its listener
     * is non-null.
     */
    public static final SwitchPreferenceListener NULL_SWITCH_PREFERENCE_CHANGE_LISTENER =
            (enabled) -> {};

    public static void bindSwitchToSharedPreference(
            ChromeSwitchPreference preference,
            String key,
            boolean defaultEnabled,
            SwitchPreferenceListener listener) {
        DCheck.isNotNull(preference);
        DCheck.isNotNull(key);
        DCheck.isNotNull(listener);
        preference.setChecked(getSharedPreference(key, defaultEnabled));
        final Preference.OnPreferenceChangeListener onChangeListener =
                (p, newValue) -> {
                    // The cast relies on a switch preference delivering its new state as a
                    // Boolean.
                    boolean enabled = (boolean) newValue;
                    setSharedPreference(key, enabled);
                    listener.onSwitch(enabled);
                    // Returning true lets the switch accept and display the new state.
                    return true;
                };
        preference.setOnPreferenceChangeListener(onChangeListener);
    }

    public static boolean getSharedPreference(String key, boolean defaultEnabled) {
        return ContextUtils$Holder.sSharedPreferences.getBoolean(key, defaultEnabled);
    }

    public static void setSharedPreference(String key, boolean enabled) {
        // apply() updates the in-memory value at once and writes it to disk asynchronously, so a
        // read right after this call already sees the new value.
        ContextUtils$Holder.sSharedPreferences.edit().putBoolean(key, enabled).apply();
    }

}
