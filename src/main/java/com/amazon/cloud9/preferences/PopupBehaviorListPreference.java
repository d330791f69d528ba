package com.amazon.cloud9.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.amazon.cloud9.R;
import com.amazon.cloud9.WebViewSettings;
import com.google.common.annotations.VisibleForTesting;

/**
 * Custom preference for choosing the behavior of the Popup Blocker.
 * The entry values stored into shared preferences are the names of all
 * {@link WebViewSettings.PopupBlockerBehavior} values, with ASK as the default.
 *
 * If one adds a new behavior, one should consider updating this file.
 */
public class PopupBehaviorListPreference extends SingleSelectionListPreferenceSetting {

    /**
     * Must equal the key of Preference.PREF_POPUP_BLOCKER_BEHAVIOR so this setting reads and
     * writes the same stored entry.
     */
    private static final String POPUP_BEHAVIOR_PREF_KEY = "popup_blocker_behavior";
    private static final String POPUP_BEHAVIOR_PREF_DEFAULT_VALUE
            = WebViewSettings.PopupBlockerBehavior.ASK.toString();

    /**
     * Constructor.
     * @param context The context in which the ListPreference is used.
     * @param attrs The attributes from the preference layout.
     */
    public PopupBehaviorListPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setKey(POPUP_BEHAVIOR_PREF_KEY);
        // Entry values come straight from the enum, so their order and count follow the enum
        // declaration order.
        setEntryValues(getPopupBlockerBehaviorStrings());
        setDefaultValue(POPUP_BEHAVIOR_PREF_DEFAULT_VALUE);

        // Every change is accepted so it persists; notifyChanged then redraws the row so
        // getSummary shows the new label.
        setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(final android.preference.Preference preference, final Object newValue) {
                notifyChanged();
                return true;
            }
        });
    }

    @Override
    public CharSequence getSummary() {
        // valueOf accepts only constant names, so the stored string must equal one and toString
        // must return the name. The ordinal indexes the labels array, which must list labels in
        // enum order.
        int prefOrdinal = WebViewSettings.PopupBlockerBehavior.valueOf(
                getPersistedString(POPUP_BEHAVIOR_PREF_DEFAULT_VALUE)).ordinal();
        String settingText
                = getContext().getResources().getStringArray(R.array.pref_popup_blocker_behavior_labels)[prefOrdinal];

        return PreferenceSummaryFormatter.getFormattedSummary(
                getContext(),
                R.string.pref_popup_blocker_summary,
                settingText);
    }

    /**
     * Returns the list of available behaviors of the blocker.
     * @return List of available behaviors of the blocker.
     */
    @VisibleForTesting
    public static String[] getPopupBlockerBehaviorStrings() {
        WebViewSettings.PopupBlockerBehavior[] values = WebViewSettings.PopupBlockerBehavior.values();
        String[] enumStrings = new String[values.length];

        for (int i = 0; i < values.length; i++) {
            enumStrings[i] = values[i].toString();
        }

        return enumStrings;
    }
}
