/*
 * Starts the older preference activities under Robolectric and checks how they route to each
 * other. The redirect activity finishes after starting SlatePreferences. The main fragment hands
 * its privacy entry to SlateSettingsActivity. A fragment class outside the settings packages is
 * refused, both when named in the intent and when started directly. show builds and resumes the
 * activity, idles, then reads the fragment in the content view.
 */
package com.amazon.slate.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.settings.SlateSettingsActivity;
import com.amazon.slate.settings.privacy.SlatePrivacySettings;

import org.chromium.base.metrics.RecordHistogram;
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
        // setup() runs create, start and resume so the fragment is attached; the idle then lets
        // pending fragment work finish before the lookup.
        SlatePreferences activity = Robolectric.buildActivity(SlatePreferences.class, intent).setup().get();
        SlateHost.idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void redirectOpensMainSettingsWhosePrivacyOpensThePrivacyPage() {
        SlateHost.start("https://example.com/");

        ActivityController<SlatePreferencesRedirectActivity> redirect =
                Robolectric.buildActivity(SlatePreferencesRedirectActivity.class).setup();
        // The redirect shows nothing of its own: it is already finishing after setup and leaves
        // one started intent.
        assertTrue(redirect.get().isFinishing());
        Intent settings = Shadows.shadowOf(redirect.get()).getNextStartedActivity();
        assertEquals(SlatePreferences.class.getName(), settings.getComponent().getClassName());

        PreferenceFragmentCompat main = show(settings);
        assertTrue(main instanceof SlateMainPreferences);
        // The privacy entry opens the privacy page in the browser's settings screen.
        main.findPreference("privacy").performClick();
        // Read from the settings activity's shadow, since that activity starts the privacy page.
        Intent privacy = Shadows.shadowOf(main.getActivity()).getNextStartedActivity();
        assertEquals(SlateSettingsActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(SlatePrivacySettings.class.getName(), privacy.getStringExtra("show_fragment"));
    }

    @Test
    public void aFragmentOutsideTheSettingsPackagesIsRefused() {
        SlateHost.start("https://example.com/");
        // show_fragment names a class outside the settings packages; the activity shows the main
        // page instead.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SlatePreferences.class)
                .putExtra("show_fragment", "com.example.Evil");

        PreferenceFragmentCompat shown = show(intent);
        assertTrue(shown instanceof SlateMainPreferences);
        assertNotNull(shown.findPreference("privacy"));
        try {
            ((SlatePreferences) shown.getActivity()).startFragment("com.example.Evil", null);
            // Reached only if no exception is thrown; an AssertionError is not caught by the
            // IllegalArgumentException handler, so the test fails.
            throw new AssertionError("an outside fragment was started");
        } catch (IllegalArgumentException expected) {
            // The histogram's name ends with the refused class name, and it holds one sample after
            // the direct call.
            assertEquals(1, RecordHistogram.getHistogramTotalCountForTesting("SlatePreferences.InvalidFragment.com.example.Evil"));
        }
    }
}
