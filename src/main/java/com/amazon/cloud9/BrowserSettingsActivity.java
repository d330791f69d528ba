package com.amazon.cloud9;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.cloud9.metrics.FluidityMetricsReporter;
import com.amazon.cloud9.preference.WebsitePreferenceActivity;
import com.amazon.cloud9.preference.SearchEnginePreference;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity for modifying {@link android.content.SharedPreferences} during the browsing session.
 */
public class BrowserSettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    private static final Logger log = LoggerFactory.getLogger(BrowserSettingsActivity.class);
    /**
     * Name of the advanced settings preference category
     */
    private static final String ADVANCED_CATEGORY_NAME = "pref_advanced_category";
    /**
     * The key name for the preference extra which will be opened when creating the activity
     */
    public static final String OPEN_PREFERENCE_EXTRA = "open_pref";

    /**
     * Resets default preferences for cloud9 and {@link WebViewSettings}
     *
     * @param context to be used to access {@link SharedPreferences},
     *                {@link PreferenceManager}, and {@link WebViewSettings} and reset them.
     */
    public static void resetDefaultPreferences(Context context) {
        // Stored values are cleared first because setDefaultValues only fills keys that have no
        // value yet; passing true makes it re-read the XML defaults even if it has run before.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
        PreferenceManager.setDefaultValues(context, R.xml.browser_settings, true);
        // WebViewSettings picks up the defaults here rather than waiting for the next onPause
        // sync.
        WebViewSettings.getInstance().syncSharedPreferences(preferences);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_preferences_activity);
        Preference preference;

        if (WebViewSettings.getInstance().showDebugSettings()) {
            // debug settings are added first so the development user agent appears at the top
            addPreferencesFromResource(R.xml.debug_settings);

            // The summary shows the label for the stored value; an unset (null) value gives an
            // empty summary.
            preference = findPreference("development_user_agent");
            preference.setOnPreferenceChangeListener(this);
            preference.setSummary(getDebugUserAgentSummary(getPreferenceScreen().getSharedPreferences().getString("development_user_agent", null)));
        }

        addPreferencesFromResource(R.xml.browser_settings);

        preference = findPreference("reset_default_preferences");
        preference.setOnPreferenceChangeListener(this);

        preference = findPreference("popup_blocker_behavior");
        preference.setOnPreferenceChangeListener(this);
        preference.setSummary(getVisualPopupBlockerBehavior(getPreferenceScreen().getSharedPreferences().getString("popup_blocker_behavior", null)));

        preference = findPreference("search_engine");
        preference.setOnPreferenceChangeListener(this);
        preference.setSummary(getVisualSearchEngineName((SearchEnginePreference) preference, getPreferenceScreen().getSharedPreferences().getString("search_engine", null)));

        preference = findPreference("privacy_clear_history");
        preference.setOnPreferenceChangeListener(this);

        // In debug mode the development user agent takes this entry's place, so it is removed from
        // the advanced category and gets no listener or summary.
        preference = findPreference("user_agent");
        if (WebViewSettings.getInstance().showDebugSettings()) {
            PreferenceCategory advancedCat = (PreferenceCategory) getPreferenceScreen().findPreference(ADVANCED_CATEGORY_NAME);
            advancedCat.removePreference(preference);
        } else {
            preference.setOnPreferenceChangeListener(this);
            preference.setSummary(getStandardUserAgentSummary(getPreferenceScreen().getSharedPreferences().getString("user_agent", null)));
        }

        // Both proxy toggles stay visible but cannot be changed until the device is registered.
        preference = findPreference("use_cloud9_proxy");
        if (!WebViewSettings.getInstance().isRegistered()) {
            preference.setEnabled(false);
            findPreference("use_secure_proxy_connection").setEnabled(false);
        }

        final PreferenceScreen websiteSettings = (PreferenceScreen) findPreference("website_settings");
        Intent websiteSettingsActivity = new Intent(this, WebsitePreferenceActivity.class);
        websiteSettings.setIntent(websiteSettingsActivity);

        new SoftkeyManager(this).setSoftkeyConfig(SoftkeyConfiguration.NOMENU);

        // Handle opening the requested settings page.
        String openPref = getIntent().getStringExtra(OPEN_PREFERENCE_EXTRA);

        // This runs after every preference has been added or removed, because PreferenceClicker
        // derives a list position from the final hierarchy. An unknown key is only logged, and the
        // screen opens normally.
        if (openPref != null) {
            try {
                new PreferenceClicker(getPreferenceScreen(), openPref).click();
            } catch (IllegalArgumentException e) {
                log.error("Error opening preference specified by intent extra " + OPEN_PREFERENCE_EXTRA, e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The entry is disabled until one of the asynchronous origin queries reports something.
        // The callbacks only ever enable it, so with no storage and no geolocation origins it
        // stays disabled. It is re-evaluated on every resume.
        final PreferenceScreen websiteSettings = (PreferenceScreen) findPreference("website_settings");
        websiteSettings.setEnabled(false);
        AmazonWebKitFactories.getDefaultFactory().getWebStorage().getOrigins(new AmazonValueCallback<Map>() {
            @Override
            public void onReceiveValue(Map webStorageOrigins) {
                if (webStorageOrigins != null && !webStorageOrigins.isEmpty()) {
                    websiteSettings.setEnabled(true);
                }
            }
        });

        AmazonWebKitFactories.getDefaultFactory().getGeolocationPermissions().getOrigins(new AmazonValueCallback<Set<String>>() {
            @Override
            public void onReceiveValue(Set<String> geolocationOrigins) {
                if (geolocationOrigins != null && !geolocationOrigins.isEmpty()) {
                    websiteSettings.setEnabled(true);
                }
            }

        });

        FluidityMetricsReporter.getInstance().endSettingsMetric();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Edited values reach WebViewSettings whenever this screen leaves the foreground.
        WebViewSettings.getInstance().syncSharedPreferences(getPreferenceScreen().getSharedPreferences());
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // Returning true lets the preference store newValue and returning false discards it. Any
        // key not matched below returns false.
        String key = pref.getKey();

        boolean updateSummary = false;
        // The guard means the message is only built when trace logging is on; newValue must be
        // non-null here.
        if (log.isTraceEnabled()) {
            log.trace("Updated preference " + key + ": " + newValue.toString());
        }
        if (key.equals("reset_default_preferences")) {
            // This key always returns false, so its value is never stored; true only closes the
            // screen.
            boolean val = ((Boolean) newValue).booleanValue();
            if (val) {
                finish();
            }
        } else if (key.equals("homepage")) { // Handle homepage preference
            // Get the new string val.
            String val = (String) newValue;
            boolean valueChanged = false;

            // Detect whitespace
            if (val.indexOf(' ') != -1) {
                valueChanged = true;
            }

            // Replace whitespace
            if (valueChanged) {
                val = val.trim().replace(" ", "%20");
            }

            // An empty value is stored as is, with no scheme added.
            if (val.length() != 0) {
                // Prepend protocol.
                if (Uri.parse(val).getScheme() == null) {
                    val = "http://".concat(val);
                    valueChanged = true;
                }
            }

            // Set the input val as the summary.
            pref.setSummary(val);

            // Update the field to the fixed up string.
            if (valueChanged) {
                ((EditTextPreference) pref).setText(val);
            } else {
                // The new value is acceptable, apply the update.
                updateSummary = true;
            }
        } else if (key.equals("popup_blocker_behavior")) {
            pref.setSummary(getVisualPopupBlockerBehavior((String) newValue));
            updateSummary = true;
        } else if (key.equals("search_engine")) {
            pref.setSummary(getVisualSearchEngineName((SearchEnginePreference) pref, (String) newValue));
            updateSummary = true;
        } else if (key.equals("development_user_agent")) {
            pref.setSummary(getDebugUserAgentSummary((String) newValue));
            updateSummary = true;
        } else if (key.equals("user_agent")) {
            pref.setSummary(getStandardUserAgentSummary((String) newValue));
            updateSummary = true;
        } else if (key.equals("privacy_clear_history")) {
            // Only a true value is stored. The result carries this key in EXTRA_TEXT for the
            // activity that started this one.
            boolean clearHistory = (Boolean) newValue;
            if (clearHistory) {
                setResult(RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEXT, pref.getKey()));
                updateSummary = true;
            }
        }

        return updateSummary;
    }

    /**
     * Convert the popup blocker setting into a more appealing
     * visual string
     *
     * @param enumerationEntry string value to resolve
     * @return string's entries counterpart value
     */
    private CharSequence getVisualPopupBlockerBehavior(String enumerationEntry) {
        // The arrays are index-aligned: choices[i] labels choiceValues[i]. A length mismatch, a
        // null value or an unknown value gives an empty summary.
        CharSequence[] choices = getResources()
                .getTextArray(R.array.pref_popup_blocker_behavior_choices);
        CharSequence[] choiceValues = getResources()
                .getTextArray(R.array.pref_popup_blocker_behavior_values);

        // If they are not aligned we pray..
        if (choices.length != choiceValues.length) {
            return "";
        }

        // Try to find what this corresponds to.
        for (int i = 0; i < choiceValues.length; i++) {
            if (choiceValues[i].equals(enumerationEntry)) {
                return choices[i];
            }
        }

        // Unknown.
        return "";
    }

    /**
     * Convert the search engine preference setting into a more appealing
     * visual string
     *
     * @param pref             to retrieve the preference entries from
     * @param enumerationEntry string value to resolve
     * @return string's entries counterpart value
     */
    private CharSequence getVisualSearchEngineName(SearchEnginePreference pref, String enumerationEntry) {
        // Same index-aligned lookup as the popup blocker summary, using the preference's own
        // entries.
        CharSequence[] choices = pref.getEntries();
        CharSequence[] choiceValues = pref.getEntryValues();

        // If they are not aligned we pray..
        if (choices.length != choiceValues.length) {
            return "";
        }

        // Try to find what this corresponds to.
        for (int i = 0; i < choiceValues.length; i++) {
            if (choiceValues[i].equals(enumerationEntry)) {
                return choices[i];
            }
        }

        // Unknown.
        return "";
    }

    /**
     * Shared by the standard and the development user agent lists; it has the same empty-string
     * fallbacks.
     */
    private CharSequence getUserAgentSummary(String enumerationEntry, int choicesResource, int choiceValuesResource) {
        CharSequence[] choices = getResources().getTextArray(choicesResource);
        CharSequence[] choiceValues = getResources().getTextArray(choiceValuesResource);
        // If they are not aligned we pray..
        if (choices.length != choiceValues.length) {
            return "";
        }

        // Try to find what this corresponds to.
        for (int i = 0; i < choiceValues.length; i++) {
            if (choiceValues[i].equals(enumerationEntry)) {
                return choices[i];
            }
        }

        // Unknown.
        return "";
    }

    @Override
    public Cloud9 getApplicationContext() {
        // Throws ClassCastException if the application object is not a Cloud9.
        return (Cloud9) super.getApplicationContext();
    }

    /**
     * Get the summary based on the user agent preference set.
     */
    private CharSequence getStandardUserAgentSummary(String enumerationEntry) {
        return getUserAgentSummary(enumerationEntry, R.array.pref_ua_choices, R.array.pref_ua_values);
    }

    /**
     * Get the summary based on the user agent preference set.
     */
    private CharSequence getDebugUserAgentSummary(String enumerationEntry) {
        return getUserAgentSummary(enumerationEntry, R.array.pref_development_ua_choices, R.array.pref_development_ua_values);
    }

    /**
     * Clicks a preference in a PreferenceScreen, searching through all preference groups for the
     * preference with the given key.
     */
    private static class PreferenceClicker {
        private final String key;
        private final PreferenceScreen screen;
        /**
         * This is the flat list position of the target: the count of every preference visited
         * before it in depth-first order, group rows included.
         */
        private int index;

        /**
         * Create a new PreferenceClicker for the preference with the given key
         * @param screen The top-level PreferenceScreen in which to search for the preference to click
         * @param key The key of the Preference to click
         * @throws IllegalArgumentException If no preference in {@code screen} has the key {@code key}
         */
        public PreferenceClicker(PreferenceScreen screen, String key) throws IllegalArgumentException {
            this.key = key;
            this.screen = screen;
            index = 0;

            // The constructor throws rather than keep an index that points past the last item.
            if (!findPreferenceIndex(screen)) {
                throw new IllegalArgumentException("Could not find preference with key " + key);
            }
        }

        public void click() {
            // Only the position identifies the item; parent and view are passed as null.
            screen.onItemClick(null, null, index, 0);
        }

        /**
         * Recursively searches through the preference group to find the index in which the preference corresponding
         * to key given to the constructor.
         * This makes the assumption about how the ListView of a PreferenceActivity will be laid out.
         * @return True if the preference with the indicated key was found, false otherwise
         */
        private boolean findPreferenceIndex(PreferenceGroup group) {
            // Example: category A holding a1 and a2, then category B holding the target. A is 0,
            // a1 is 1, a2 is 2, B is 3, so the target is at 4.
            int preferenceCount = group.getPreferenceCount();

            for (int i = 0; i < preferenceCount; ++i) {
                Preference preference = group.getPreference(i);

                if (key.equals(preference.getKey())) {
                    return true;
                }

                // The count is taken before descending, so a group's own row comes before its
                // children.
                ++index;

                if (preference instanceof PreferenceGroup && findPreferenceIndex((PreferenceGroup) preference)) {
                    return true;
                }
            }

            return false;
        }
    }
}
