package com.amazon.slate.silo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.tablet_settings.TabletSettingsConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Set;

/**
 * Issue 12, job 9 (single-site app mode): a silo shortcut opens its site in a window of its own;
 * one already open is brought to the front; a shortcut without its identifier opens nothing; with
 * the silo treatment off, the site opens in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class SiloJobTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void noTreatment() {
        ExperimentFetcher.getInstance().mFetchedTreatments.remove("SilkSilo");
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("SilkSilo");
    }

    /** The launcher's silo shortcut, tapped: the intent the launcher activity started, or null. */
    private Intent tap(String url, String title, String identifier) {
        Intent shortcut = new Intent().setClass(mApp, SiloLauncherActivity.class)
                .putExtra("url", url).putExtra("title", title).putExtra("identifier", identifier);
        SiloLauncherActivity launcher = Robolectric.buildActivity(SiloLauncherActivity.class, shortcut).setup().get();
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void aShortcutOpensItsSiteInAWindowOfItsOwn() {
        // The browser's remote configuration allows one silo site.
        TabletSettingsConfigManager.getInstance().mKeyValueStoreManager.mSelector.getPrimaryStore()
                .writeStringSet(Set.of("kites.example"));
        Intent kites = tap("https://kites.example/", "Kites", "kites");
        assertEquals(SlateSiloActivity.class.getName(), kites.getComponent().getClassName());
        assertEquals("https://kites.example/", kites.getStringExtra("url"));
        assertEquals("kites", kites.getStringExtra("identifier"));
        SlateSiloActivity window = Robolectric.buildActivity(SlateSiloActivity.class, kites).setup().get();
        SlateHost.idle();
        assertEquals("https://kites.example/", window.getWebappId());
        assertFalse(window.isFinishing());

        // Open already: brought to the front, no second window.
        assertNull(tap("https://kites.example/", "Kites", "kites"));
        // A site the configuration does not allow: its window closes at once.
        Intent boats = tap("https://boats.example/", "Boats", "boats");
        assertTrue(Robolectric.buildActivity(SlateSiloActivity.class, boats).setup().get().isFinishing());
        // No identifier: nothing opens.
        assertNull(tap("https://kites.example/", "Kites", ""));
    }

    @Test
    public void withTheTreatmentOffTheSiteOpensInTheBrowser() {
        ExperimentFetcher.getInstance().mFetchedTreatments.put("SilkSilo", "Off");
        ExperimentFetcher.getInstance().mCurrentTreatments.put("SilkSilo", "Off");
        Intent browser = tap("https://kites.example/", "Kites", "kites");
        assertEquals(SlateActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://kites.example/", browser.getDataString());
    }
}
