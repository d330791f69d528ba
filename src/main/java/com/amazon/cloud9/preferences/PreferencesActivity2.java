/*
 * Builds the main browser settings screen. The activity installs a BrowserPreferenceFragment once;
 * the fragment loads the base preference XML, then adds the debug and developer sections when
 * WebViewSettings reports them visible. An intent extra can open a dialog that switches the
 * developer section on or off. The dialog finds the fragment by its tag, changes the fragment's
 * preference screen in place, and then flips the stored flag in WebViewSettings. The fragment's
 * onResume stops the LAUNCH_SETTINGS KPI timer.
 */
package com.amazon.cloud9.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.amazon.cloud9.R;
import com.amazon.cloud9.RemoteDebuggingSettings;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.metrics.kpi.KPI;
import com.amazon.cloud9.metrics.kpi.KpiMetricsCollector;
import com.google.common.annotations.VisibleForTesting;

public class PreferencesActivity2 extends BasePreferencesActivity {
    /**
     * Boolean intent extra. When it is true, onCreate opens the developer-settings dialog right
     * away.
     */
    public static final String OPEN_DEVELOPER_PREFERENCE_DIALOG = "open_developer_preference_dialog";
    /**
     * The same tag is used to add the fragment and for the dialog's findFragmentByTag lookup. If
     * the two differ, the dialog's button finds nothing and changes nothing.
     */
    private static final String PREFERENCE_FRAGMENT_TAG = "preference_fragment";

    public static class BrowserPreferenceFragment extends BasePreferenceFragment {
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.browser_preferences2);

            if (WebViewSettings.getInstance().showDebugSettings()) {
                addPreferencesFromResource(R.xml.debug_settings2);
            }

            // WebViewSettings holds this flag, and the dialog reads the same flag, so the section
            // the dialog adds or removes matches what was loaded here.
            if (WebViewSettings.getInstance().showDeveloperSettings()) {
                addPreferencesFromResource(R.xml.developer_settings2);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // This runs on every resume of the fragment, not only the first one.
            KpiMetricsCollector.stopTimingKpi(KPI.LAUNCH_SETTINGS);
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderBarMainTitle(R.string.pref_main_screen_title);
        if (savedInstanceState == null) {
            // Guard on this so we don't override the built up state from the last start / restart
            setPreferenceFragment(new BrowserPreferenceFragment(), PREFERENCE_FRAGMENT_TAG);
        }
        // getIntent returns the same intent after the activity is recreated, so the dialog opens
        // again on each recreation while the extra is set.
        if (getIntent().getBooleanExtra(OPEN_DEVELOPER_PREFERENCE_DIALOG, false)) {
            showDeveloperSettingsDialog();
        }
    }

    @VisibleForTesting
    public void showDeveloperSettingsDialog() {
        // The flag is read once, when the dialog is built. The title, message, button label and
        // click action all use this value, so the button always does the opposite of the state at
        // show time.
        final boolean isDevSettingsVisible = WebViewSettings.getInstance().showDeveloperSettings();
        final int messageTextId;
        if (isDevSettingsVisible) {
            messageTextId = R.string.developer_preferences_dialog_message_disable;
        } else {
            messageTextId = R.string.developer_preferences_dialog_message_enable;
        }
        final int buttonTextId;
        if (isDevSettingsVisible) {
            buttonTextId = R.string.developer_preferences_dialog_disable;
        } else {
            buttonTextId = R.string.developer_preferences_dialog_enable;
        }
        new AlertDialog.Builder(this)
            .setTitle(getString(R.string.developer_preferences_dialog_title, getString(buttonTextId)))
            .setMessage(messageTextId)
            .setPositiveButton(buttonTextId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // This is null if no fragment with the tag is attached. In that case neither
                    // the screen nor the stored flag changes.
                    final BrowserPreferenceFragment fragment = (BrowserPreferenceFragment) getFragmentManager().findFragmentByTag(PREFERENCE_FRAGMENT_TAG);
                    if (fragment != null) {
                        if (isDevSettingsVisible) {
                            // Disable RemoteDebugging before we hide the developer pref
                            RemoteDebuggingSettings.getInstance().disableRemoteDebugging(true);
                            // Removes the preference keyed pref_developer_category from the live
                            // screen, so nothing needs to be rebuilt.
                            fragment.getPreferenceScreen().removePreference(fragment.findPreference("pref_developer_category"));
                        } else {
                            fragment.addPreferencesFromResource(R.xml.developer_settings2);
                        }
                        // The flag is flipped only after the screen has been edited, and only when
                        // the fragment was found. This keeps the stored flag in step with what is
                        // shown.
                        WebViewSettings.getInstance().toggleDeveloperSettings();
                    }
                }
            })
            .setNegativeButton(R.string.cancel, null)
            .create()
            .show();
    }
}
