/*
 * Hosts the advanced preferences screen: the activity adds a fragment loaded from an XML resource
 * under a fixed tag, and updateContent finds it by that tag to reset three checkboxes from the
 * current web view settings.
 */
package com.amazon.cloud9.preferences;

import android.os.Bundle;

import com.amazon.cloud9.R;
import com.amazon.cloud9.WebViewSettings;

public class AdvancedPreferencesActivity extends BasePreferencesActivity {
    private static final String ADVANCED_PREFERENCE_FRAGMENT_TAG = "advanced_preference_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderBarMainTitle(R.string.pref_advanced_header_title);

        // On recreation the fragment manager restores the fragment already added under this tag,
        // so adding another would stack a duplicate.
        if (savedInstanceState == null) {
            setPreferenceFragment(new AdvancedPreferenceFragment(), ADVANCED_PREFERENCE_FRAGMENT_TAG);
        }
    }

    void updateContent() {
        final AdvancedPreferenceFragment fragment =
                (AdvancedPreferenceFragment) getFragmentManager().findFragmentByTag(ADVANCED_PREFERENCE_FRAGMENT_TAG);
        // updateContent is only valid after onCreate has added the fragment.
        assert fragment != null;
        fragment.updateContent();
    }

    /**
     * Shows the advanced preference options.
     */
    public static class AdvancedPreferenceFragment extends BasePreferenceFragment {
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.advanced_preferences2);
        }

        private CheckBoxPreferenceSetting findCheckBoxPreference(String preferenceKey) {
            return (CheckBoxPreferenceSetting) findPreference(preferenceKey);
        }

        /**
         * Each key must name a CheckBoxPreferenceSetting in the XML resource for the cast and the
         * setChecked call to succeed.
         */
        void updateContent() {
            final WebViewSettings settings = WebViewSettings.getInstance();
            findCheckBoxPreference("load_images").setChecked(settings.getLoadsImagesAutomatically());
            findCheckBoxPreference("enable_javascript").setChecked(settings.getJavaScriptEnabled());
            findCheckBoxPreference("show_security_warnings").setChecked(settings.getShowSecurityWarnings());
        }
    }
}
