package com.amazon.slate.silo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.tablet_settings.TabletSettingsConfigManager;

import gen.base_module.R;

import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Set;

/**
 * Single-site app mode: a silo shortcut opens its site in a window of its own,
 * whose tab loads it and shows in the window; a page out of the site opens in the browser from the window's menu; one
 * already open is brought to the front; a site not allowed loads nothing; a shortcut without its
 * identifier opens nothing; with the silo treatment off, the site opens in the browser.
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

    /** The silo window a shortcut started, set up as the system would. */
    private SlateSiloActivity open(Intent started) {
        SlateSiloActivity window = Robolectric.buildActivity(SlateSiloActivity.class, started).setup().get();
        SlateHost.idle();
        return window;
    }

    @Test
    public void aShortcutOpensItsSiteInAWindowOfItsOwn() {
        // The browser's remote configuration allows two silo sites.
        TabletSettingsConfigManager.getInstance().mKeyValueStoreManager.mSelector.getPrimaryStore()
                .writeStringSet(Set.of("kites.example", "gliders.example"));
        Intent kites = tap("https://kites.example/", "Kites", "kites");
        assertEquals(SlateSiloActivity.class.getName(), kites.getComponent().getClassName());
        assertEquals("https://kites.example/", kites.getStringExtra("url"));
        assertEquals("kites", kites.getStringExtra("identifier"));
        SlateSiloActivity window = open(kites);
        assertEquals("https://kites.example/", window.getWebappId());
        assertEquals("https://kites.example/", window.getActivityTab().getUrl().getSpec());
        assertSame(window.getCompositorViewHolder(), window.getActivityTab().getView().getParent());
        assertFalse(window.isFinishing());
        // A second shortcut, to a subdomain of the other allowed site: a window of its own on its site.
        SlateSiloActivity gliders = open(tap("https://shop.gliders.example/wings", "Gliders", "gliders"));
        assertEquals("https://shop.gliders.example/wings", gliders.getActivityTab().getUrl().getSpec());
        assertNotSame(window.getActivityTab(), gliders.getActivityTab());

        // A link out of the site: the window follows it; Open in Silk hands that page to the browser,
        // and back (always the window's own) returns to the site.
        window.getActivityTab().loadUrl(new LoadUrlParams("https://news.example/kites", PageTransition.LINK));
        assertTrue(shadowOf(window).clickMenuItem(R.id.open_in_silk));
        Intent inBrowser = shadowOf(window).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, inBrowser.getAction());
        assertEquals("https://news.example/kites", inBrowser.getDataString());
        window.onBackPressed();
        assertEquals("https://kites.example/", window.getActivityTab().getUrl().getSpec());
        assertFalse(window.isFinishing());

        // Open already: brought to the front, no second window.
        assertNull(tap("https://kites.example/", "Kites", "kites"));
        // A site the configuration does not allow: its window closes at once and loads nothing.
        SlateSiloActivity boats = open(tap("https://boats.example/", "Boats", "boats"));
        assertTrue(boats.isFinishing());
        assertNull(boats.getActivityTab());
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
