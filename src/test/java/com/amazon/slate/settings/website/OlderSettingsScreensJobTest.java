package com.amazon.slate.settings.website;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.preference.PreferenceFragmentCompat;

import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.settings.SlateSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 21, job 6: the older settings screens brought in open from the main settings page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class OlderSettingsScreensJobTest {
    private static PreferenceFragmentCompat shown(SlateSettingsActivity settings) {
        SlateHost.idle();
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void siteSettingsOpenFromTheMainPageWithoutTheCategoriesTheBrowserDrops() {
        SlateSettingsActivity settings = Robolectric.buildActivity(SlateSettingsActivity.class,
                com.amazon.slate.settings.SettingsJobTest.settingsFromTheMenu(SlateHost.start("https://example.com/"))).setup().get();
        shown(settings).findPreference("site_settings").performClick();
        PreferenceFragmentCompat site = shown(Robolectric.buildActivity(SlateSettingsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get());
        assertTrue(site instanceof SlateSiteSettings);
        assertNotNull(site.findPreference("cookies"));
        assertNull(site.findPreference("notifications"));
    }
}
