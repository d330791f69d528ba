package com.amazon.slate.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.preferences.AboutSilkPreferences;
import com.amazon.slate.preferences.ShoppingRecommendationsPreferences;
import com.amazon.slate.preferences.SlateAdvancedPreferences;
import com.amazon.slate.preferences.SlatePreferences;
import com.amazon.slate.preferences.privacy.SlateDoNotTrackPreference;
import com.amazon.slate.settings.website.SlateSiteSettings;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.preferences.PrefServiceBridge;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Issue 21, job 6: the older settings screens open from the main settings page (or the privacy
 * page) that Settings in the app menu shows, and do their work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class OlderSettingsJobTest {
    @After
    public void tearDown() {
        ExperimentFetcher.getInstance().mFetchedTreatments.remove("SRPPanelAd");
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("SRPPanelAd");
    }

    /** The main settings page, opened from the app menu. */
    private static SlateSettingsActivity mainPage() {
        return SettingsJobTest.open(SettingsJobTest.settingsFromTheMenu(SlateHost.start("https://example.com/")));
    }

    /** Clicks the page's entry and returns the intent it starts. */
    private static Intent click(SlateSettingsActivity settings, String key) {
        SettingsJobTest.shown(settings).findPreference(key).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /** The older settings activity started with the intent, once it shows its screen. */
    private static SlatePreferences older(Intent intent) {
        SlatePreferences older = Robolectric.buildActivity(SlatePreferences.class, intent).setup().get();
        SlateHost.idle();
        return older;
    }

    @Test
    public void siteSettingsLeaveOutTheCategoriesTheTabletLacks() {
        PreferenceFragmentCompat site = SettingsJobTest.shown(SettingsJobTest.open(click(mainPage(), "site_settings")));
        assertTrue(site instanceof SlateSiteSettings);
        assertNotNull(site.findPreference("cookies"));
        assertNull(site.findPreference("notifications"));
    }

    @Test
    public void aboutShowsTheVersionAndTheDayDataWasLastCleared() throws Exception {
        ContextUtils.getAppSharedPreferences().edit()
                .putLong("lastKnownDataCleared", 11 * 86400000L).commit();
        SlatePreferences older = older(click(mainPage(), "about"));
        AboutSilkPreferences about = (AboutSilkPreferences)
                older.getSupportFragmentManager().findFragmentById(android.R.id.content);
        String version = older.getPackageManager().getPackageInfo(older.getPackageName(), 0).versionName;
        assertTrue(String.valueOf(about.findPreference("application_version").getSummary()).startsWith(String.valueOf(version)));
        // The day of the last clearing (eleven days after the epoch here), in hexadecimal.
        assertEquals("B", about.findPreference("last_data_cleared").getSummary());
    }

    @Test
    public void advancedLeadsToTheShoppingSwitchThatTurnsThePanelOff() {
        ExperimentFetcher.getInstance().mFetchedTreatments.put("SRPPanelAd", "On");
        ExperimentFetcher.getInstance().mCurrentTreatments.put("SRPPanelAd", "On");
        SlateSettingsActivity settings = SettingsJobTest.open(click(mainPage(), "advanced"));
        PreferenceFragmentCompat advanced = SettingsJobTest.shown(settings);
        assertTrue(advanced instanceof SlateAdvancedPreferences);
        advanced.findPreference("srp_prefs").performClick();
        SlateHost.idle();
        PreferenceFragmentCompat shopping = SettingsJobTest.shown(settings);
        assertTrue(shopping instanceof ShoppingRecommendationsPreferences);
        TwoStatePreference panel = shopping.findPreference("enable_panel_switch");
        assertTrue(panel.isChecked());
        panel.performClick();
        assertFalse(ContextUtils.getAppSharedPreferences().getBoolean("SRPEnabledKey", true));
    }

    @Test
    public void doNotTrackFromThePrivacyPageIsSentAndAskedOfTrendingSearches() {
        SlateSettingsActivity privacy = SettingsJobTest.open(click(mainPage(), "privacy"));
        SlatePreferences older = older(click(privacy, "do_not_track"));
        SlateDoNotTrackPreference screen = (SlateDoNotTrackPreference)
                older.getFragmentManager().findFragmentById(android.R.id.content);
        android.preference.TwoStatePreference dnt =
                (android.preference.TwoStatePreference) screen.findPreference("do_not_track_switch");
        assertFalse(dnt.isChecked());
        // The screen's only row, the switch, is tapped.
        ((android.widget.ListView) older.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        assertTrue(dnt.isChecked());
        assertTrue(PrefServiceBridge.getInstance().isDoNotTrackEnabled());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(older).getBoolean("do_not_track_switch", false));
    }
}
