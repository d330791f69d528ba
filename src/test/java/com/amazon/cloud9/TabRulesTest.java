package com.amazon.cloud9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.amazon.cloud9.browsing.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules of tabs: a link from another app gets a tab that goes back to that app, private tabs
 * keep private mode on until the last one closes, and the lone home tab stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabRulesTest {

    @Test
    public void externalPrivateAndHomeTabsKeepTheirRules() {
        final ActivityController<BrowserActivity> controller = Browsers.start(null);
        final BrowserActivity browser = controller.get();
        final TabManager tabs = browser.getTabManager();
        final Tab home = browser.getCurrentTab();
        assertTrue(home.isHome());
        assertFalse(tabs.isTabCloseable(home));

        // A link from another app replaces the lone home tab; back on its only page leaves the
        // browser for that app, leaving a fresh home tab behind.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/from-app"))
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        Browsers.idle();
        final Tab external = browser.getCurrentTab();
        assertEquals(1, tabs.getNumTabs());
        assertTrue(external.shouldExitOnBack());
        assertFalse(external.canGoBack());
        browser.onBackPressed();
        Browsers.idle();
        assertTrue(shadowOf(browser).isTaskMovedToBack());
        assertNotSame(external, browser.getCurrentTab());
        assertTrue(browser.getCurrentTab().isHome());

        // Private mode lasts while any private tab is open.
        final WebViewSettings settings = WebViewSettings.getInstance();
        final Tab first = tabs.createNewPrivateTab();
        final Tab second = tabs.createNewPrivateTab();
        assertTrue(second.isPrivate());
        assertTrue(settings.isInPrivateMode());
        tabs.closeTab(second);
        assertTrue(settings.isInPrivateMode());
        tabs.closeTab(first);
        assertFalse(settings.isInPrivateMode());
    }
}
