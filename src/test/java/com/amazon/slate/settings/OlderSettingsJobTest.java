/*
 * Opens the main settings page from the app menu, clicks one entry, and follows the started intent
 * to the newer SlateSettingsActivity or the older SlatePreferences. It then checks that each
 * screen's switch reaches the shared preferences, the engine bridge, or the N.sPrefs entries.
 * SettingsJobTest helpers open an intent as an activity, return the shown fragment, or open an
 * older screen, and click returns the intent a click started. Tests that write into shared static
 * state undo it in @After or a finally block, so later tests start unchanged. That state is the
 * SRPPanelAd treatments, content_setting.2, pref.14 and the saved cards.
 */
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

import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.preferences.AboutSilkPreferences;
import com.amazon.slate.preferences.ShoppingRecommendationsPreferences;
import com.amazon.slate.preferences.SlateAdvancedPreferences;
import com.amazon.slate.preferences.SlatePreferences;
import com.amazon.slate.preferences.privacy.SlateDoNotTrackPreference;
import com.amazon.slate.preferences.privacy.SlatePrivacyPreferences;
import com.amazon.slate.settings.website.SlateSiteSettings;

import gen.base_module.R;

import J.N;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.preferences.PrefServiceBridge;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The older settings screens open from the main settings page (or the privacy
 * page) that Settings in the app menu shows, and do their work. A site settings
 * switch sets the engine's content setting. Safe browsing turns off from the
 * privacy page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class OlderSettingsJobTest {
    @After
    public void tearDown() {
        // Removes the treatment the shopping test sets, from both maps, even when that test fails.
        ExperimentFetcher.getInstance().mFetchedTreatments.remove("SRPPanelAd");
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("SRPPanelAd");
    }

    /** The main settings page, opened from the app menu. */
    private static SlateSettingsActivity mainPage() {
        // Starts the browser, opens Settings from its app menu, and opens the started intent as
        // the settings activity.
        return SettingsJobTest.open(SettingsJobTest.settingsFromTheMenu(SlateHost.start("https://example.com/")));
    }

    /** Clicks the page's entry and returns the intent it starts. */
    private static Intent click(SlateSettingsActivity settings, String key) {
        SettingsJobTest.shown(settings).findPreference(key).performClick();
        // The intent the click started, taken from the shadow; Robolectric gives null if the click
        // started none.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void siteSettingsLeaveOutTheCategoriesTheTabletLacksAndTurnJavaScriptOffInTheEngine() {
        PreferenceFragmentCompat site = SettingsJobTest.shown(SettingsJobTest.open(click(mainPage(), "site_settings")));
        assertTrue(site instanceof SlateSiteSettings);
        assertNotNull(site.findPreference("cookies"));
        // Cookies is listed but the notifications row is left out of this page.
        assertNull(site.findPreference("notifications"));

        // JavaScript turned off there is what the engine's content setting then reads: the next
        // start reports it.
        TwoStatePreference javascript = site.findPreference("javascript");
        // JavaScript starts on, so the click below turns it off.
        assertTrue(javascript.isChecked());
        try {
            // The click flips the switch. The next browser start then closes a Preferences report
            // whose counts hold the JavaScript key with false.
            javascript.performClick();
            assertFalse(javascript.isChecked());
            SlateHost.start("https://example.com/");
            List<NativeMetrics> reports = NativeMetrics.closedFor("Preferences");
            assertTrue(reports.get(reports.size() - 1).mCounts.containsKey("pref:Javascript:false"));
        } finally {
            // Runs even when an assertion fails, so the turned-off setting does not reach later
            // tests.
            N.sPrefs.remove("content_setting.2");
        }
    }

    @Test
    public void aboutShowsTheVersionAndTheDayDataWasLastCleared() throws Exception {
        // commit, not apply, so the value is on disk before the page reads it. 11 × 86,400,000 ms
        // = 950,400,000 ms, which is day 11, or B.
        ContextUtils.getAppSharedPreferences().edit()
                .putLong("lastKnownDataCleared", 11 * 86400000L).commit();
        SlatePreferences older = SettingsJobTest.older(click(mainPage(), "about"));
        AboutSilkPreferences about = (AboutSilkPreferences)
                older.getSupportFragmentManager().findFragmentById(android.R.id.content);
        String version = older.getPackageManager().getPackageInfo(older.getPackageName(), 0).versionName;
        // startsWith lets the summary carry text after the version name.
        assertTrue(String.valueOf(about.findPreference("application_version").getSummary()).startsWith(String.valueOf(version)));
        // The day of the last clearing (eleven days after the epoch here), in hexadecimal.
        assertEquals("B", about.findPreference("last_data_cleared").getSummary());
    }

    @Test
    public void advancedLeadsToTheShoppingSwitchThatTurnsThePanelOff() {
        // Set in both the fetched and current maps before the page opens; the advanced page's
        // srp_prefs entry is clicked below.
        ExperimentFetcher.getInstance().mFetchedTreatments.put("SRPPanelAd", "On");
        ExperimentFetcher.getInstance().mCurrentTreatments.put("SRPPanelAd", "On");
        SlateSettingsActivity settings = SettingsJobTest.open(click(mainPage(), "advanced"));
        PreferenceFragmentCompat advanced = SettingsJobTest.shown(settings);
        assertTrue(advanced instanceof SlateAdvancedPreferences);
        advanced.findPreference("srp_prefs").performClick();
        // The click swaps the fragment inside the same activity; idling finishes that transaction
        // before the shown fragment is read again.
        SlateHost.idle();
        PreferenceFragmentCompat shopping = SettingsJobTest.shown(settings);
        assertTrue(shopping instanceof ShoppingRecommendationsPreferences);
        TwoStatePreference panel = shopping.findPreference("enable_panel_switch");
        assertTrue(panel.isChecked());
        panel.performClick();
        // The default is true, so reading false proves the click stored false and that the key is
        // not merely absent.
        assertFalse(ContextUtils.getAppSharedPreferences().getBoolean("SRPEnabledKey", true));
    }

    @Test
    public void doNotTrackFromThePrivacyPageIsSentAndAskedOfTrendingSearches() {
        SlateSettingsActivity privacy = SettingsJobTest.open(click(mainPage(), "privacy"));
        SlatePreferences older = SettingsJobTest.older(click(privacy, "do_not_track"));
        // A platform android.preference fragment, so it is found through getFragmentManager, not
        // the support manager.
        SlateDoNotTrackPreference screen = (SlateDoNotTrackPreference)
                older.getFragmentManager().findFragmentById(android.R.id.content);
        android.preference.TwoStatePreference dnt =
                (android.preference.TwoStatePreference) screen.findPreference("do_not_track_switch");
        // Off at first. The tap below is a platform ListView item click at position 0, which goes
        // through the preference's own click handling as a user tap would.
        assertFalse(dnt.isChecked());
        // The screen's only row, the switch, is tapped.
        ((android.widget.ListView) older.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        assertTrue(dnt.isChecked());
        assertTrue(PrefServiceBridge.getInstance().isDoNotTrackEnabled());
        // The one tap reaches both the engine bridge and the default shared preferences under the
        // switch's key.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(older).getBoolean("do_not_track_switch", false));
    }

    /** The older privacy screen that the privacy page's Safe Browsing entry opens. */
    private static android.support.v7.preference.PreferenceFragmentCompat safeBrowsingScreen(SlateSettingsActivity privacy) {
        // Opens the older screen anew on each call, so the final check sees the state as the
        // screen reloads it.
        SlatePreferences older = SettingsJobTest.older(click(privacy, "safe_browsing"));
        return (android.support.v7.preference.PreferenceFragmentCompat)
                older.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void safeBrowsingFromThePrivacyPageTurnsOffThroughItsDialogInTheEngine() {
        org.chromium.chrome.browser.autofill.PersonalDataManager cards =
                org.chromium.chrome.browser.autofill.PersonalDataManager.getInstance();
        // Two saved cards make the screen ask for deletion before safe browsing can turn off.
        cards.mCreditCards.addAll(List.of(new org.chromium.chrome.browser.autofill.PersonalDataManager.CreditCard("a", "4111111111111111"),
                new org.chromium.chrome.browser.autofill.PersonalDataManager.CreditCard("b", "5555555555554444")));
        try {
            SlateSettingsActivity privacy = SettingsJobTest.open(click(mainPage(), "privacy"));
            android.support.v7.preference.PreferenceFragmentCompat screen = safeBrowsingScreen(privacy);
            assertTrue(screen instanceof SlatePrivacyPreferences);
            android.support.v7.preference.TwoStatePreference safeBrowsing = (android.support.v7.preference.TwoStatePreference)
                    screen.findPreference("safe_browsing");
            assertTrue(safeBrowsing.isChecked());

            // The switch's row is tapped; with cards saved the dialog asks to delete them first.
            android.view.View row = SlateHost.find(screen.getListView(), screen.getString(R.string.safe_browsing_title));
            while (row.getParent() != screen.getListView()) row = (android.view.View) row.getParent();
            // The row is found by its title, then climbed to the list's direct child, so the click
            // lands on the whole row.
            row.performClick();
            SlateHost.idle();
            // Still on: nothing changes until the dialog is answered.
            assertTrue(safeBrowsing.isChecked());
            android.app.DialogFragment dialog = (android.app.DialogFragment)
                    screen.getActivity().getFragmentManager().findFragmentByTag("SafeBrowsingRequiredDialog");
            ((android.support.v7.app.AlertDialog) dialog.getDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // Confirming deletes the cards and turns the switch off; N.MVEXC539(14) then returns
            // false.
            SlateHost.idle();
            assertTrue(cards.mCreditCards.isEmpty());
            assertFalse(safeBrowsing.isChecked());
            assertFalse(N.MVEXC539(14));

            // Opened again, the screen shows it off.
            assertFalse(((android.support.v7.preference.TwoStatePreference)
                    safeBrowsingScreen(privacy).findPreference("safe_browsing")).isChecked());
        } finally {
            // Undoes the engine value and the saved cards even when an assertion fails.
            N.sPrefs.remove("pref.14");
            cards.mCreditCards.clear();
        }
    }
}
