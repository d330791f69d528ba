package com.amazon.cloud9.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.text.format.Formatter;

import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.BrowserUiFeatures;
import com.amazon.cloud9.R;
import com.amazon.cloud9.RemoteDebuggingSettings;
import com.amazon.cloud9.TabletBrowserApplication;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.metrics.BrowserSettingsMetricsCollector;
import com.amazon.cloud9.metrics.FluidityMetricsReporter;
import com.amazon.cloud9.metrics.UserProfileMetricsCollector;
import com.amazon.cloud9.navigation.NavigationDrawerListener;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.softkeys.SoftkeyConfiguration;
import com.amazon.cloud9.softkeys.SoftkeyManager;
import com.amazon.cloud9.widgets.HeaderActionBar;
import com.amazon.cloud9.widgets.SidePanelLayout;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Preferences Activity for Cloud9 Settings.
 */
public class Cloud9PreferenceActivity extends SafePreferenceActivity implements Preference.OnPreferenceChangeListener {
    /**
     * Key of a preference to open on launch. onCreate clicks it only after the whole screen is
     * built, and an unknown key is logged and ignored.
     */
    public static final String OPEN_PREFERENCE_EXTRA = "open_pref";
    /**
     * When this boolean extra is true, onCreate opens the developer settings dialog right after
     * building the screen.
     */
    public static final String OPEN_DEVELOPER_PREFERENCE_DIALOG = "open_developer_preference_dialog";

    /** Constant metric names. */
    public static final String MOST_VISITED_ONLY_SELECTED_METRIC = "MostVisitedOnlySelected";

    private static final Logger log = LoggerFactory.getLogger(Cloud9PreferenceActivity.class);

    @Nullable private SidePanelLayout.SidePanel leftSidePanel;
    @Nullable private NavigationDrawerListener drawerListener;

    private UserProfileMetricsCollector profileMetrics;
    private BrowserSettingsMetricsCollector metricsCollector;
    private SharedPreferences prefs;

    /**
     * Resets the preferences and the shared settings to default.
     * 
     * @param context The context the settings should be reset with respect to.
     */
    public static void resetDefaultPreferences(final Context context) {
        BrowserApplication.resetToDefaultPreferences(context);
        // setDefaultValues only writes keys that have no stored value; true makes it re-read
        // browser_settings on every reset. Defaults from the debug and developer XML are not
        // re-applied here.
        PreferenceManager.setDefaultValues(context, R.xml.browser_settings, true);
        RemoteDebuggingSettings.getInstance().disableRemoteDebugging(false);
    }

    /*
     * Determines if the Cloud9 proxy option should be disabled.
     */
    private boolean shouldDisableCloud9ProxyPreference(WebViewSettings settings) {
        // Disable proxy on unregistered or policy controlled devices.
        return !settings.isRegistered()
                || settings.isCloud9ProxyDisabledByPolicy()

                // Disable Cloud9 proxy if any AuthIntegratedWhitelist are configured.
                || !settings.getAuthIntegratedWhitelist().isEmpty();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_preferences_activity);

        // findViewById only works after setContentView above, which is why the layout is set
        // first.
        final SidePanelLayout sidePanelLayout = (SidePanelLayout) findViewById(R.id.browser_preferences_activity_drawer_layout);
        leftSidePanel = sidePanelLayout.getLeftSidePanel();

        // Create a child event manager so we can attach an event listener to the NavigationDrawerListener
        final EventManager eventManager = BrowserApplication.fromAndroidContext(this).getEventManager().createChild();
        drawerListener = new NavigationDrawerListener(eventManager);
        leftSidePanel.addListener(drawerListener);

        // Set up HeaderActionBar
        final HeaderActionBar headerBar = (HeaderActionBar) findViewById(R.id.browser_header_action_bar);
        headerBar.useSidePanelControlMode(leftSidePanel);
        headerBar.setTitle(getString(R.string.preferences_activity_label));

        profileMetrics = new UserProfileMetricsCollector(BrowserApplication.fromAndroidContext(this).getMetricsFactory());
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The collector hears every change to the default SharedPreferences. onPreferenceChange
        // detaches it during a full reset.
        prefs.registerOnSharedPreferenceChangeListener(profileMetrics);

        Preference pref;
        // Each addPreferencesFromResource appends to the same root screen, so the debug settings
        // end up above the browser settings.
        if (WebViewSettings.getInstance().showDebugSettings()) {
            addPreferencesFromResource(R.xml.debug_settings);

            // Set up UserAgent selection
            pref = findPreference("development_user_agent");
            pref.setOnPreferenceChangeListener(this);
            pref.setSummary(getDebugUserAgentSummary(getPreferenceScreen().getSharedPreferences().getString("development_user_agent", null)));
        }
        // Every findPreference below depends on this inflation; looking a key up before it returns
        // null.
        addPreferencesFromResource(R.xml.browser_settings);

        // Appended after browser_settings, so the developer section sits last on the screen.
        if (WebViewSettings.getInstance().showDeveloperSettings()) {
            addDeveloperPreferences();
        }

        // Set up reset preferences callback method
        pref = findPreference("reset_default_preferences");
        pref.setOnPreferenceChangeListener(this);

        // Set up Popup Blocker Behavior
        pref = findPreference("popup_blocker_behavior");
        pref.setOnPreferenceChangeListener(this);
        pref.setSummary(getVisualPopupBlockerBehavior(getPreferenceScreen()
                .getSharedPreferences().getString("popup_blocker_behavior",
                null)));

        // Set up search engine selection
        pref = findPreference("search_engine");
        pref.setOnPreferenceChangeListener(this);
        pref.setSummary(getVisualSearchEngineName((SearchEnginePreference) pref, getPreferenceScreen()
                .getSharedPreferences().getString("search_engine", null)));

        // Set up privacy preferences
        pref = findPreference("privacy_clear_data");
        pref.setOnPreferenceChangeListener(this);
        findPreference("remember_passwords").setOnPreferenceChangeListener(this);

        if (!BrowserUiFeatures.ENABLE_ACCELERATED_LINKS) {
            removePreference("enable_accelerated_links");
        }

        if (!BrowserUiFeatures.ENABLE_SILKSCREEN) {
            removePreference("show_silkscreen_prompt");
        }

        // Set up Cloud9 Proxy Preferences
        pref = findPreference("use_secure_proxy_connection");
        pref.setOnPreferenceChangeListener(this);
        pref.setSummary(getBooleanSummary(getPreferenceScreen()
                .getSharedPreferences().getBoolean(
                "use_secure_proxy_connection", true)));

        // This must run before the secure-proxy row may be removed below, because findPreference
        // returns null once it is gone.
        if (shouldDisableCloud9ProxyPreference(WebViewSettings.getInstance())) {
            findPreference("use_cloud9_proxy").setEnabled(false);
            findPreference("use_secure_proxy_connection").setEnabled(false);
        }

        pref = findPreference("use_cloud9_proxy");
        pref.setOnPreferenceChangeListener(this);
        pref.setSummary(getBooleanSummary(getPreferenceScreen()
                .getSharedPreferences().getBoolean(
                "use_cloud9_proxy", true)));

        if (WebViewSettings.getInstance().isSecureProxyDisabled()) {
            removePreference("use_secure_proxy_connection");
        }

        // Set up Do Not Track
        pref = findPreference("do_not_track");
        pref.setOnPreferenceChangeListener(this);
        pref.setSummary(getBooleanSummary(getPreferenceScreen()
                .getSharedPreferences().getBoolean(
                "do_not_track", false)));

        // Reflection probes the platform for a captioning settings action. When the field is
        // missing, the exception is swallowed and the in-app closed caption row stays.
        try {
            // Remove the Closed Caption preference when the platform provides captioning settings
            Settings.class.getField("ACTION_CAPTIONING_SETTINGS");
            removePreference("closed_caption_preference");
        } catch (NoSuchFieldException | SecurityException e) {
        }

        final PreferenceScreen websiteSettings = (PreferenceScreen) findPreference("website_settings");
        final Intent intent = new Intent(this, WebsitePreferenceActivity.class);
        websiteSettings.setIntent(intent);

        // Runs after every add and remove above, so the row index PreferenceClicker computes
        // matches the final screen.
        final String prefToOpen = getIntent().getStringExtra(OPEN_PREFERENCE_EXTRA);
        if (prefToOpen != null) {
            try {
                new PreferenceClicker(getPreferenceScreen(), prefToOpen).click();
            } catch (final IllegalArgumentException e) {
                log.error("Error opening preference specified by intent extra " + OPEN_PREFERENCE_EXTRA, e);
            }
        }

        if (getIntent().getBooleanExtra(OPEN_DEVELOPER_PREFERENCE_DIALOG, false)) {
            showDeveloperSettingsDialog();
        }

        final SoftkeyManager softkeyManager = new SoftkeyManager(this, eventManager);
        softkeyManager.setSoftkeyConfig(SoftkeyConfiguration.EXIT_ONLY);

        // getApplicationContext here is the override below, which returns
        // TabletBrowserApplication.
        final MetricsFactory metricsFactory = getApplicationContext().getMetricsFactory();
        metricsCollector = new BrowserSettingsMetricsCollector(metricsFactory);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // metricsCollector is built at the end of onCreate, which always runs before onStart.
        metricsCollector.onSettingsOpened();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Close the side panel so it is closed when settings are re-launched.
        leftSidePanel.close();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open side panel first; only a second press leaves the activity.
        if(leftSidePanel.isOpened()) {
            leftSidePanel.close();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Attempts to remove a preference from the activity.
     * 
     * @param prefKey The key of the preference to remove.
     * @return True if removed, otherwise false.
     */
    private boolean removePreference (final String prefKey) {
        // Searches the whole screen, including nested groups. Returns false when no preference has
        // the key.
        boolean removed = removePreference(getPreferenceScreen(), prefKey);
        return removed;
    }

    /**
     * Attempts to remove a preference from a given PreferenceGroup.
     * 
     * @param group The group to search, including nested groups.
     * @param prefKey The key of the preference to remove.
     * @return True if removed, otherwise false.
     */
    private boolean removePreference (final PreferenceGroup group, final String prefKey) {
        // Depth-first, and only the first match is removed. The method returns right after the
        // removal, so the loop never walks the shortened list.
        final int prefCount = group.getPreferenceCount();

        for (int i = 0; i < prefCount; i++) {
            final Preference pref = group.getPreference(i);
            final String curKey = pref.getKey();

            if (prefKey.equals(curKey)) {
                group.removePreference(pref);
                return true;
            }

            if (pref instanceof PreferenceGroup) {
                if (removePreference((PreferenceGroup) pref, prefKey)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Ensure that the settings are disabled if there is nothing to change
        maybeDisableSettings();
        FluidityMetricsReporter.getInstance().endSettingsMetric();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(profileMetrics);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pushes the values edited on screen into WebViewSettings when leaving. onResume
        // re-attaches the listener detached below.
        WebViewSettings.getInstance().syncSharedPreferences(getPreferenceScreen().getSharedPreferences());
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(profileMetrics);

    }

    /**
     * Returning true lets the preference store objValue, and false discards it. Branches that
     * store a value themselves return false or fall through to it.
     */
    @Override
    public boolean onPreferenceChange(final Preference pref, final Object objValue) {
        final String key = pref.getKey();
        final Context context = pref.getContext();
        WebViewSettings settings = WebViewSettings.getInstance();

        if (log.isTraceEnabled()) {
            log.trace("Updated preference " + key + ": " + objValue.toString());
        }

        if (key.equals("reset_default_preferences")) {
            // Only true triggers a reset. The branch always falls through to return false, so the
            // checkbox value itself is never stored.
            Boolean value = (Boolean) objValue;
            if(value) {
                // Avoid undesirable callbacks due to updating many settings
                prefs.unregisterOnSharedPreferenceChangeListener(profileMetrics);

                // The listener is detached here so the collector gets one onResetToDefaults call
                // instead of an event for every key the reset rewrites.
                resetDefaultPreferences(context);
                // Re-enable the preference after the preferences are reset.
                pref.setEnabled(true);
                prefs.registerOnSharedPreferenceChangeListener(profileMetrics);
                profileMetrics.onResetToDefaults();
                finish();
            }
        } else if (key.equals("homepage")) {
            String url = (String) objValue;
            boolean assumedScheme;

            // If there is a space, assume that formatting is not yet correct.
            if (url.indexOf(' ') != -1) {
                assumedScheme = true;
            } else {
                assumedScheme = false;
            }

            // As a URL, we want to escape the spaces
            if (assumedScheme) {
                url = url.trim().replace(" ", "%20");
            }

            // Otherwise, we assume it to be a URI with the http:// scheme prepended.
            if (url.length() != 0 && Uri.parse(url).getScheme() == null) {
                url = "http://" + url;
                assumedScheme = true;
            }

            pref.setSummary(url);

            // Prompt the user with updated (escaped) URL
            if (assumedScheme) {
                // setText stores the adjusted URL, so the false below only discards the raw input.
                assert pref instanceof EditTextPreference;

                ((EditTextPreference) pref).setText(url);

                // Reject the raw value; the escaped URL has been set instead
                return false;
            }
            return true;
        } else if (key.equals("popup_blocker_behavior")) {
            pref.setSummary(getVisualPopupBlockerBehavior((String) objValue));
            return true;
        } else if (key.equals("search_engine")) {
            assert pref instanceof SearchEnginePreference;

            String engineName = (String) objValue;
            pref.setSummary(getVisualSearchEngineName((SearchEnginePreference) pref, engineName));
            // Receives the raw entry value, not the display name used for the summary.
            metricsCollector.onSearchEngineSelected(engineName);
            return true;
        } else if (key.equals("development_user_agent")) {
            pref.setSummary(getDebugUserAgentSummary((String) objValue));
            return true;
        } else if (key.equals("privacy_clear_data")) {
            assert pref instanceof ClearDataPreference;

            // Holds the option keys chosen in the ClearDataPreference. Each check below acts
            // independently, so any combination is allowed.
            @SuppressWarnings("unchecked")
            final Set<String> dataToClear = (Set<String>) objValue;

            if (dataToClear.contains("privacy_clear_history")) {
                // Delete browsing history
                BrowserProviderClient client = BrowserProviderClient.getInstance();
                client.clearHistory();
                // Tells the launching activity through EXTRA_TEXT that history was cleared.
                setResult(RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEXT,
                    "privacy_clear_history"));
            }

            if (dataToClear.contains("privacy_clear_cache")) {
                settings.clearCache(context);
                settings.clearDatabases(context);
            }

            if (dataToClear.contains("privacy_clear_geolocation_access")) {
                settings.clearLocationAccess(context);
            }

            if (dataToClear.contains("privacy_clear_cookies")) {
                settings.clearCookies();
            }

            if (dataToClear.contains("privacy_clear_form_data")) {
                settings.clearFormData(context);
            }

            if (dataToClear.contains("privacy_clear_passwords")) {
                settings.clearPasswords(context);
            }

            int dataToClearLength = dataToClear.size();

            // Compares counts, not contents: picking as many options as the preference lists
            // counts as clearing everything.
            if (dataToClearLength == ((ClearDataPreference) pref).getEntries().length) {
                // All data was cleared, so disable the button
                pref.setEnabled(false);
            }

            // Re-checks website settings, since the clearing above may have removed the last
            // stored origins.
            maybeDisableSettings();

            // An empty selection falls through to return false, leaving the stored value as it
            // was.
            if (dataToClearLength > 0) {
                return true;
            }
        } else if (key.equals("use_secure_proxy_connection")) {
            if ((Boolean)objValue) {
                pref.setEnabled(true);
            }
            pref.setSummary(getBooleanSummary((Boolean)objValue));

            // If the selection is guaranteed to have been a change, dispatch handler.
            return true;
        } else if (key.equals("use_cloud9_proxy")) {
            if ((Boolean)objValue) {
                pref.setEnabled(true);
            }
            pref.setSummary(getBooleanSummary((Boolean)objValue));

            // If the selection is guaranteed to have been a change, dispatch handler.
            return true;
        } else if (key.equals("remember_passwords")) {
            // This branch ends in return false, so the checked state comes only from the
            // setChecked call below.
            assert pref instanceof CheckBoxPreference;

            // Updates the "checked" status on the UI side.
            ((CheckBoxPreference) pref).setChecked((Boolean) objValue);

            // Unchecking wipes stored passwords at once; checking does nothing more.
            if (!(Boolean) objValue) {
                // If the value is no longer checked, ensure we clean up any passwords
                settings.clearPasswords(context);
            }
        } else if (key.equals("remote_debugging")) {
            // false means the chosen mode is applied, not just shown in the summary.
            assert pref instanceof ListPreference;
            // If a preference change could possibly have occurred, then propagate that change.
            // Invalid changes are handled later.
            updateRemoteDebuggingPref((ListPreference) pref, (String) objValue, false);
            return true;
        } else if(key.equals("do_not_track")) {
            pref.setSummary(getBooleanSummary((Boolean)objValue));

            // If the selection is guaranteed to have been a change, dispatch handler.
            return true;
        }

        return false;
    }

    /**
     * Selects the visual name of the currently selected popup blocking behavior.
     */
    private CharSequence getVisualPopupBlockerBehavior(final String currentlySelected) {
        // The two arrays are paired by index. A length mismatch, a null value or a value missing
        // from the values array gives an empty summary.
        final CharSequence[] visualNames = getResources().getTextArray(R.array.pref_popup_blocker_behavior_choices);
        final CharSequence[] actualNames = getResources().getTextArray(R.array.pref_popup_blocker_behavior_values);

        if (visualNames.length != actualNames.length) {
            return "";
        }

        for (int i = 0; i < actualNames.length; i++) {
            if (actualNames[i].equals(currentlySelected)) {
                return visualNames[i];
            }
        }

        return "";
    }

    /**
     * Selects the visual name of the currently selected search engine
     */
    private CharSequence getVisualSearchEngineName(final SearchEnginePreference pref, final String currentlySelected) {
        // Same pairing rule, but read from the preference's own entries.
        final CharSequence[] visualNames = pref.getEntries();
        final CharSequence[] actualNames = pref.getEntryValues();

        if (visualNames.length != actualNames.length) {
            return "";
        }

        for (int i = 0; i < actualNames.length; i++) {
            if (actualNames[i].equals(currentlySelected)) {
                return visualNames[i];
            }
        }

        return "";
    }

    /**
     * Gets the user agent preference description.
     * @param currentlySelected The currently selected user agent choice.
     * @param choicesArrayId The resources ID containing the displayed user agent choices.
     * @param valuesArrayId The resources ID containing the values for each user agent choice.
     * @return The displayed name of the selected choice, or the empty string if not found.
     */
    private CharSequence getUserAgentSummary(final String currentlySelected,
            final int choicesArrayId, final int valuesArrayId) {

        // Same pairing rule, applied to the two arrays named by the resource IDs.
        final CharSequence[] visualNames = getResources().getTextArray(choicesArrayId);
        final CharSequence[] actualNames = getResources().getTextArray(valuesArrayId);

        if (visualNames.length != actualNames.length) {
            return "";
        }

        for (int i = 0; i < actualNames.length; i++) {
            if (actualNames[i].equals(currentlySelected)) {
                return visualNames[i];
            }
        }

        return "";
    }

    private CharSequence getBooleanSummary(final boolean currentlySelected) {
        // Maps true to the "enabled" text and false to the "disabled" text.
        return getResources().getText(currentlySelected ? R.string.enabled : R.string.disabled);
    }

    /**
     * Returns a reference to the {@link TabletBrowserApplication} for this activity.
     *
     * @return The {@link TabletBrowserApplication}.
     */
    @Override
    public TabletBrowserApplication getApplicationContext() {
        // Throws ClassCastException if the application object is not a TabletBrowserApplication.
        return (TabletBrowserApplication) super.getApplicationContext();
    }

    /**
     * Creates a summary statement to display as the default preference
     * summary for UA settings.
     *
     * @param currentlySelected The currently selected user agent choice.
     *
     * @return The summary for display in the preferences activity.
     */
    private CharSequence getDebugUserAgentSummary(final String currentlySelected) {
        return getUserAgentSummary(currentlySelected,
                R.array.pref_development_ua_choices, R.array.pref_development_ua_values);
    }

    /*
     * Ensures website settings are enabled/disabled according to available data.
     */
    private void maybeDisableSettings() {
        // The row starts disabled, and only the asynchronous callbacks below can enable it. Either
        // non-empty origin set is enough, and nothing here disables it again.
        final PreferenceScreen websiteSettings = (PreferenceScreen) findPreference("website_settings");
        websiteSettings.setEnabled(false);

        AmazonWebKitFactories.getDefaultFactory().getWebStorage().getOrigins(
                new AmazonValueCallback<Map>() {
            @Override
            public void onReceiveValue(Map webStorageOrigins) {
                // A null map counts as no stored web data.
                if (null != webStorageOrigins && !webStorageOrigins.isEmpty()) {
                    websiteSettings.setEnabled(true);
                }
            }
        });

        AmazonWebKitFactories.getDefaultFactory().getGeolocationPermissions().getOrigins(
                new AmazonValueCallback<Set<String>>() {
            @Override
            public void onReceiveValue(Set<String> geolocationOrigins) {
                if (null != geolocationOrigins && !geolocationOrigins.isEmpty()) {
                    websiteSettings.setEnabled(true);
                }
            }
        });
    }

    /**
     * Displays a dialog to allow a user to enable or disable hidden developer settings.
     */
    @VisibleForTesting
    public void showDeveloperSettingsDialog() {
        // This state, read when the dialog is built, decides both the wording and what the button
        // does.
        final boolean isDevSettingsVisible = WebViewSettings.getInstance().showDeveloperSettings();
        final int messageId = isDevSettingsVisible ? R.string.developer_preferences_dialog_message_disable
                : R.string.developer_preferences_dialog_message_enable;
        final int buttonTitle = isDevSettingsVisible ? R.string.developer_preferences_dialog_disable
                : R.string.developer_preferences_dialog_enable;
        new AlertDialog.Builder(Cloud9PreferenceActivity.this)
                .setTitle(getString(R.string.developer_preferences_dialog_title, getString(buttonTitle)))
                .setMessage(messageId)
                .setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (isDevSettingsVisible) {
                            // Remote debugging is turned off before the developer category is
                            // taken off the screen.
                            RemoteDebuggingSettings.getInstance().disableRemoteDebugging(true);
                            final String developerCategoryPrefKey = "pref_developer_category";
                            removePreference(developerCategoryPrefKey);
                        } else {
                            addDeveloperPreferences();
                        }
                        // The flag flips only after the screen change above.
                        WebViewSettings.getInstance().toggleDeveloperSettings();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Attaches the developer preferences file to the PreferenceActivity inflating the UI elements.
     */
    private void addDeveloperPreferences() {
        // Appends developer_settings at the end of the root screen.
        addPreferencesFromResource(R.xml.developer_settings);

        final ListPreference pref = (ListPreference) findPreference("remote_debugging");
        pref.setOnPreferenceChangeListener(this);

        // Set Remote Debugging summary based on the state of the application
        if (AmazonWebKitFactories.getDefaultFactory().getWebKitCapabilities().isDeveloperToolsSupported()) {
            // true builds only the summary from the stored value; the mode itself is not applied
            // again.
            updateRemoteDebuggingPref(pref, pref.getValue(), true);
        } else {
            pref.setEnabled(false);
        }
    }

    /**
     * Sets the remote debugging setting and updates the preference summary text.
     *
     * @param pref The ListPreference to update.
     * @param updatePreferenceToValue The current or user-selected value for this preference.
     * @param updateUiOnly True to only update the summary without enabling remote debugging.
     */
    private void updateRemoteDebuggingPref(final ListPreference pref,
            final String updatePreferenceToValue, final boolean updateUiOnly) {
        final RemoteDebuggingSettings remoteDebuggingSettings = RemoteDebuggingSettings.getInstance();
        final int port = RemoteDebuggingSettings.getInstance().getTcpPort();
        try {
            final RemoteDebuggingSettings.RemoteDebuggingMode remoteDebuggingMode =
                    RemoteDebuggingSettings.RemoteDebuggingMode.valueOf(updatePreferenceToValue);
            switch (remoteDebuggingMode) {
                // Make sure to always update the remote debugging settings on change.
                case UNIX:
                    if (!updateUiOnly) {
                        remoteDebuggingSettings.enableRemoteDebuggingUnix();
                    }

                    final String socketName = remoteDebuggingSettings.getUnixSocketName();
                    // The port fills two placeholders, one on each side of the socket name.
                    pref.setSummary(getString(R.string.pref_developer_remote_debugging_summary_enabled_unix, port, socketName, port));

                    break;
                case TCP:
                    if (!updateUiOnly) {
                        remoteDebuggingSettings.enableRemoteDebuggingTcp();
                    }

                    // Empty when Wi-Fi is off or there is no connection info or address; the
                    // failure summary is shown then.
                    final String address = getIpv4Address();
                    if (address.isEmpty()) {
                        pref.setSummary(getString(R.string.pref_developer_remote_debugging_summary_enabled_tcp_failed));
                    } else {
                        pref.setSummary(getString(R.string.pref_developer_remote_debugging_summary_enabled_tcp, address, port));
                    }

                    break;

                default:
                    // Any mode other than UNIX or TCP disables with false, while an unparsable
                    // string in the catch passes true.
                    remoteDebuggingSettings.disableRemoteDebugging(false);
                    pref.setSummary(getString(R.string.pref_developer_remote_debugging_summary_disabled));

                    break;
            }

        } catch (final IllegalArgumentException e) {
            // Fall back on disabled when a bad string is passed
            log.error("Remote debugging preference value invalid, unable to update preference");
            remoteDebuggingSettings.disableRemoteDebugging(true);
            pref.setSummary(getString(R.string.pref_developer_remote_debugging_summary_disabled));
        }
    }

    /**
     * Gets the current IPv4 address of the device.
     *
     * @return The IPv4 address or the empty string if it cannot be determined.
     */
    private String getIpv4Address() {
        final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager || !wifiManager.isWifiEnabled()) {
            return "";
        }

        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (null == wifiInfo) {
            return "";
        }

        final int ipAddress = wifiInfo.getIpAddress();
        if (0 == ipAddress) {
            return "";
        }
        return Formatter.formatIpAddress(ipAddress);
    }

    /**
     * Utility class to click on a given preference.
     *
     */
    private static class PreferenceClicker {
        private final String key;
        private final PreferenceScreen screen;
        /**
         * Flattened list row of the target. Every preference before it counts one row, group
         * headers included.
         */
        private int index;

        /**
         * Constructor.
         *
         * @param screen PreferenceScreen to search.
         * @param key Preference key.
         */
        public PreferenceClicker(final PreferenceScreen screen, final String key) throws IllegalArgumentException {
            this.key = key;
            this.screen = screen;
            index = 0;
            // The search runs once, here. An unknown key throws, and onCreate catches and logs
            // that.
            if (!findPreferenceIndex(screen)) {
                throw new IllegalArgumentException("Could not find preference with key " + key);
            }
        }

        /**
         * Click on the preference referenced by this object.
         */
        public void click() {
            // Passes no views and id 0, so only the position picks the row.
            screen.onItemClick(null, null, index, 0l);
        }

        /*
         * Recursively search for the particular preference, populating the index member variable.
         * The index tracks the items in the ListView. Each PreferenceCategory label takes up a row.
         *
         * @param group PreferenceGroup to search.
         * @return True if found.
         */
        private boolean findPreferenceIndex(final PreferenceGroup group) {
            final int prefCount = group.getPreferenceCount();

            for (int i = 0; i < prefCount; i++) {
                final Preference pref = group.getPreference(i);

                if (key.equals(pref.getKey())) {
                    return true;
                }

                // Worked example: headers A and B, with x and y under A and z under B. Searching z
                // counts A, x, y and B, leaving index 4, which is z's row. The count assumes
                // children of a nested group follow it as rows.
                index++;

                if (pref instanceof PreferenceGroup) {
                    if (findPreferenceIndex((PreferenceGroup) pref)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }
}
