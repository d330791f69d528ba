package com.amazon.slate.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.preferences.privacy.SlatePrivacyPreferences;

import J.N;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.settings.ChromeSwitchPreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The older settings screens: opened through the redirect, a screen picked, a setting changed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class PreferencesJobTest {

    /** Starts the settings activity for the intent and returns the fragment it shows. */
    private static PreferenceFragmentCompat show(Intent intent) {
        SlatePreferences activity = Robolectric.buildActivity(SlatePreferences.class, intent).setup().get();
        SlateHost.idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void redirectOpensMainSettingsAndPrivacySwitchChangesSafeBrowsing() {
        SlateHost.start("https://example.com/");
        N.sPrefs.remove("pref.14");

        ActivityController<SlatePreferencesRedirectActivity> redirect =
                Robolectric.buildActivity(SlatePreferencesRedirectActivity.class).setup();
        assertTrue(redirect.get().isFinishing());
        Intent settings = Shadows.shadowOf(redirect.get()).getNextStartedActivity();
        assertEquals(SlatePreferences.class.getName(), settings.getComponent().getClassName());

        PreferenceFragmentCompat main = show(settings);
        assertTrue(main instanceof SlateMainPreferences);
        RecordHistogram.resetForTesting();
        assertTrue(main.onPreferenceTreeClick(main.findPreference("privacy")));
        assertEquals(1, RecordHistogram.getHistogramTotalCountForTesting("SlateMainPreferences.PreferenceClicked.privacy"));

        Intent privacyIntent = Shadows.shadowOf(main.getActivity()).getNextStartedActivity();
        PreferenceFragmentCompat privacy = show(privacyIntent);
        assertTrue(privacy instanceof SlatePrivacyPreferences);
        ChromeSwitchPreference safeBrowsing = (ChromeSwitchPreference) privacy.findPreference("safe_browsing");
        assertTrue(safeBrowsing.isChecked());

        safeBrowsing.performClick();
        assertFalse(safeBrowsing.isChecked());
        assertEquals(false, N.sPrefs.get("pref.14"));
        safeBrowsing.performClick();
        assertEquals(true, N.sPrefs.get("pref.14"));
    }

    @Test
    public void aFragmentOutsideTheSettingsPackagesIsRefused() {
        SlateHost.start("https://example.com/");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SlatePreferences.class)
                .putExtra("show_fragment", "com.example.Evil");

        PreferenceFragmentCompat shown = show(intent);
        assertTrue(shown instanceof SlateMainPreferences);
        assertNotNull(shown.findPreference("privacy"));
        try {
            ((SlatePreferences) shown.getActivity()).startFragment("com.example.Evil", null);
            throw new AssertionError("an outside fragment was started");
        } catch (IllegalArgumentException expected) {
            assertEquals(1, RecordHistogram.getHistogramTotalCountForTesting("SlatePreferences.InvalidFragment.com.example.Evil"));
        }
    }
}
