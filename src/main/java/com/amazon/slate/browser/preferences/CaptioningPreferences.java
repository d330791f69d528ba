/*
 * Builds the closed-caption settings screen: it loads the preference layout, gives each list
 * preference its localized labels as entries and enum constant names as stored values, and wires
 * change listeners. Label arrays and enum name arrays are paired by index, so label i is shown for
 * the constant at index i, and each label array must follow its enum's declaration order and
 * length. Each of the three color preferences has a listener that updates its own summary and then
 * enables its matching opacity preference only when the chosen color is not DEFAULT. The other six
 * list preferences share one plain summary-updating listener. Enabled states are also set once at
 * creation, because listeners fire only on later changes.
 */
package com.amazon.slate.browser.preferences;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.amazon.components.captioning.Font;
import com.amazon.components.captioning.FontColor;
import com.amazon.components.captioning.FontOpacity;
import com.amazon.components.captioning.FontShadow;
import com.amazon.components.captioning.FontSize;
import com.amazon.slate.R;

/**
 * A fragment containing the Closed Caption preferences.
 */
public class CaptioningPreferences extends PreferenceFragment {

    /**
     * Localized display labels, filled by initializeResources; they stay null until it runs, so it
     * must be called before any setEntries call in onCreate.
     */
    private String[] mColorLabels;
    private String[] mFontLabels;
    private String[] mEdgeStyleLabels;
    private String[] mPercentLabels;
    private String[] mFontSizeLabels;
    /**
     * Handles to the inflated list preferences, looked up by key in onCreate and reused by the
     * listeners and enable helpers.
     */
    private ListPreference mSizePreference;
    private ListPreference mColorPreference;
    private ListPreference mOpacityPreference;
    private ListPreference mFontPreference;
    private ListPreference mEdgePreference;
    private ListPreference mBackgroundColorPreference;
    private ListPreference mBackgroundOpacityPreference;
    private ListPreference mWindowColorPreference;
    private ListPreference mWindowOpacityPreference;
    /**
     * Built once when the class loads and shared as the value list of all three color preferences,
     * which are also all given mColorLabels.
     */
    private static final String[] COLOR_KEYS = getEnumValues(FontColor.values());
    /**
     * Shared as the value list of all three opacity preferences, which are also all given
     * mPercentLabels.
     */
    private static final String[] OPACITY_KEYS = getEnumValues(FontOpacity.values());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs first because every label array used below is read from resources here.
        initializeResources();

        getActivity().setTitle(R.string.prefs_captioning);
        // The keys passed to findPreference below must match keys in this XML; the cast to
        // ListPreference means each of them must be declared as a list preference there.
        addPreferencesFromResource(R.xml.captioning_preferences);

        mSizePreference = (ListPreference) findPreference("cc_text_size");
        mSizePreference.setEntries(mFontSizeLabels);
        // Stored values are enum constant names, which ClosedCaptionPreviewPreference later parses
        // back with the enum's fromString.
        mSizePreference.setEntryValues(getEnumValues(FontSize.values()));

        mColorPreference =
                (ListPreference) findPreference("cc_text_color");
        mColorPreference.setEntries(mColorLabels);
        mColorPreference.setEntryValues(COLOR_KEYS);

        mOpacityPreference =
                (ListPreference) findPreference("cc_text_opacity");
        mOpacityPreference.setEntries(mPercentLabels);
        mOpacityPreference.setEntryValues(OPACITY_KEYS);
        // The subclass calls the base listener first so the summary shows the new label, and only
        // if it accepted the value, which the base always does, does it toggle opacity. For
        // example, choosing DEFAULT disables the text opacity list, and any other color enables
        // it.
        mColorPreference.setOnPreferenceChangeListener(
                new UIUpdateListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        boolean superResult = super.onPreferenceChange(preference, newValue);
                        if (superResult) {
                            enableOpacityPreference(!newValue.equals(FontColor.DEFAULT.name()));
                        }
                        return superResult;
                    }
                });

        mFontPreference = (ListPreference) findPreference("cc_font");
        mFontPreference.setEntries(mFontLabels);
        mFontPreference.setEntryValues(getEnumValues(Font.values()));

        mEdgePreference =
                (ListPreference)
                        findPreference("cc_character_attribute");
        mEdgePreference.setEntries(mEdgeStyleLabels);
        mEdgePreference.setEntryValues(getEnumValues(FontShadow.values()));

        mBackgroundColorPreference =
                (ListPreference)
                        findPreference("cc_background_color");
        mBackgroundColorPreference.setEntries(mColorLabels);
        mBackgroundColorPreference.setEntryValues(COLOR_KEYS);

        mBackgroundOpacityPreference =
                (ListPreference)
                        findPreference("cc_background_opacity");
        mBackgroundOpacityPreference.setEntries(mPercentLabels);
        mBackgroundOpacityPreference.setEntryValues(OPACITY_KEYS);
        // Same pattern as the text color listener, but it toggles the background opacity
        // preference.
        mBackgroundColorPreference.setOnPreferenceChangeListener(
                new UIUpdateListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        boolean superResult = super.onPreferenceChange(preference, newValue);
                        if (superResult) {
                            enableBackgroundOpacityPreference(
                                    !newValue.equals(FontColor.DEFAULT.name()));
                        }
                        return superResult;
                    }
                });

        mWindowColorPreference =
                (ListPreference) findPreference("cc_window_color");
        mWindowColorPreference.setEntries(mColorLabels);
        mWindowColorPreference.setEntryValues(COLOR_KEYS);

        mWindowOpacityPreference =
                (ListPreference) findPreference("cc_window_opacity");
        mWindowOpacityPreference.setEntries(mPercentLabels);
        mWindowOpacityPreference.setEntryValues(OPACITY_KEYS);
        // Same pattern again, toggling the window opacity preference.
        mWindowColorPreference.setOnPreferenceChangeListener(
                new UIUpdateListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        boolean superResult = super.onPreferenceChange(preference, newValue);
                        if (superResult) {
                            enableWindowOpacityPreference(
                                    !newValue.equals(FontColor.DEFAULT.name()));
                        }
                        return superResult;
                    }
                });

        // Syncs each opacity preference with the color value already stored, since no change event
        // arrives when the screen first opens.
        enableOpacityPreference(!mColorPreference.getValue().equals(FontColor.DEFAULT.name()));
        enableBackgroundOpacityPreference(
                !mBackgroundColorPreference.getValue().equals(FontColor.DEFAULT.name()));
        enableWindowOpacityPreference(
                !mWindowColorPreference.getValue().equals(FontColor.DEFAULT.name()));
        // Runs after the three color listeners are set and never touches the color preferences, so
        // their opacity toggling is kept.
        addUIUpdateListeners();
    }

    private static <E extends Enum<E>> String[] getEnumValues(Class<E> enumClass) {
        E[] enumValues = enumClass.getEnumConstants();
        String[] enums = new String[enumValues.length];
        for (int i = 0; i < enumValues.length; ++i) {
            enums[i] = enumValues[i].name();
        }
        return enums;
    }

    /**
     * Returns the constant names in declaration order; for example, constants A and B give {"A",
     * "B"}, and an empty array gives an empty array.
     */
    private static <E extends Enum<E>> String[] getEnumValues(E[] enumValues) {
        String[] enums = new String[enumValues.length];
        for (int i = 0; i < enumValues.length; ++i) {
            enums[i] = enumValues[i].name();
        }
        return enums;
    }

    private void addUIUpdateListeners() {
        // A single instance serves all six preferences; it keeps no state of its own and acts only
        // on the preference passed in.
        Preference.OnPreferenceChangeListener uiUpdateListener = new UIUpdateListener();
        mSizePreference.setOnPreferenceChangeListener(uiUpdateListener);
        mOpacityPreference.setOnPreferenceChangeListener(uiUpdateListener);
        mFontPreference.setOnPreferenceChangeListener(uiUpdateListener);
        mEdgePreference.setOnPreferenceChangeListener(uiUpdateListener);
        mBackgroundOpacityPreference.setOnPreferenceChangeListener(uiUpdateListener);
        mWindowOpacityPreference.setOnPreferenceChangeListener(uiUpdateListener);
        // The color preferences already have their own listeners set in onCreate.
    }

    /**
     * Uses the hosting activity's resources, so it only works while the fragment is attached, as
     * it is during onCreate.
     */
    private void initializeResources() {
        Resources resources = getActivity().getResources();
        // Five labels, one for each size value from FontSize.values().
        mFontSizeLabels =
                new String[] {
                    resources.getString(R.string.cc_values_very_small),
                    resources.getString(R.string.cc_values_small),
                    resources.getString(R.string.cc_values_normal),
                    resources.getString(R.string.cc_values_large),
                    resources.getString(R.string.cc_values_very_large)
                };
        // Nine labels, one for each color value in COLOR_KEYS; the first entry is the default
        // option, matching FontColor.DEFAULT.
        mColorLabels =
                new String[] {
                    resources.getString(R.string.cc_values_default),
                    resources.getString(R.string.cc_values_white),
                    resources.getString(R.string.cc_values_black),
                    resources.getString(R.string.cc_values_red),
                    resources.getString(R.string.cc_values_green),
                    resources.getString(R.string.cc_values_blue),
                    resources.getString(R.string.cc_values_yellow),
                    resources.getString(R.string.cc_values_magenta),
                    resources.getString(R.string.cc_values_cyan)
                };
        // Eight labels, one for each font value from Font.values().
        mFontLabels =
                new String[] {
                    resources.getString(R.string.cc_values_default_author),
                    resources.getString(R.string.cc_values_mono_serif),
                    resources.getString(R.string.cc_values_serif),
                    resources.getString(R.string.cc_values_mono_sans),
                    resources.getString(R.string.cc_values_sans_serif),
                    resources.getString(R.string.cc_values_casual),
                    resources.getString(R.string.cc_values_cursive),
                    resources.getString(R.string.cc_values_small_caps)
                };
        // Five labels, one for each edge value from FontShadow.values().
        mEdgeStyleLabels =
                new String[] {
                    resources.getString(R.string.cc_values_none),
                    resources.getString(R.string.cc_values_uniform),
                    resources.getString(R.string.cc_values_drop_shadowed),
                    resources.getString(R.string.cc_values_raised),
                    resources.getString(R.string.cc_values_depressed)
                };
        // Four labels, one for each opacity value in OPACITY_KEYS.
        mPercentLabels =
                new String[] {
                    resources.getString(R.string.cc_values_25_percent),
                    resources.getString(R.string.cc_values_50_percent),
                    resources.getString(R.string.cc_values_75_percent),
                    resources.getString(R.string.cc_values_100_percent)
                };
    }

    /**
     * Inner class so that the color listeners in onCreate can subclass it and reach the fragment's
     * enable helpers.
     */
    private class UIUpdateListener implements Preference.OnPreferenceChangeListener {
        /**
         * Called when a Preference has been changed by the user. Sets the summary of the
         * ListPreference to the readable label of the new value.
         *
         * @param preference The changed Preference.
         * @param newValue The new value of the Preference.
         * @return true
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The cast means this listener may only be attached to list preferences.
            ListPreference listPref = (ListPreference) preference;

            // set the summary text of the listpref to its label value
            int index = listPref.findIndexOfValue((String) newValue);

            // The label is read from the entries at the index of the new value, which works
            // because entries and values are paired by index.
            String entry = listPref.getEntries()[index].toString();
            // A ListPreference summary is used as a format string, so a literal percent sign must
            // be doubled; for example, a label of 50% becomes 50%%, which is then shown as 50%.
            entry = entry.replace("%", "%%");
            listPref.setSummary(entry);

            // Returning true lets the new value be saved.
            return true;
        }
    }

    /**
     * Sets the preference as enabled/disabled and updates Summary text based on whether enabled.
     *
     * @param pref ListPreference instance
     * @param enabled boolean enabled state
     */
    private void setPreferenceEnabledPlatformStyle(ListPreference pref, boolean enabled) {
        pref.setEnabled(enabled);
        // An enabled list shows its current entry through the %s placeholder, and a disabled one
        // shows an empty summary.
        pref.setSummary(enabled ? "%s" : "");
    }

    /**
     * Sets enabled state of opacity preference. Opacity Preference is disabled when corresponding
     * color option is default.
     *
     * @param enabled boolean enabled state
     */
    private void enableOpacityPreference(boolean enabled) {
        setPreferenceEnabledPlatformStyle(mOpacityPreference, enabled);
    }

    /**
     * Sets enabled state of opacity preference. Background Opacity Preference is disabled when
     * corresponding color option is default.
     *
     * @param enabled boolean enabled state
     */
    private void enableBackgroundOpacityPreference(boolean enabled) {
        setPreferenceEnabledPlatformStyle(mBackgroundOpacityPreference, enabled);
    }

    /**
     * Sets enabled state of opacity preference. Window Opacity Preference is disabled when
     * corresponding color option is default.
     *
     * @param enabled boolean enabled state
     */
    private void enableWindowOpacityPreference(boolean enabled) {
        setPreferenceEnabledPlatformStyle(mWindowOpacityPreference, enabled);
    }
}
