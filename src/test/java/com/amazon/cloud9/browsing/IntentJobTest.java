package com.amazon.cloud9.browsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.net.Uri;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.Tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Intents open pages, searches and new tabs in the started browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntentJobTest {

    @Test
    public void intentsOpenUrlsSearchesAndNewTabsButNoScripts() {
        final ActivityController<BrowserActivity> controller = Browsers.start("https://example.com/first");
        final BrowserActivity browser = controller.get();
        final Tab first = browser.getCurrentTab();
        assertEquals("https://example.com/first", first.getUrl());

        // A search from another app (which brings the browser to the front) goes to the preferred
        // engine, in a new tab.
        controller.newIntent(new Intent(Intent.ACTION_WEB_SEARCH).putExtra("query", "red pandas")
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        Browsers.idle();
        final Tab search = browser.getCurrentTab();
        assertNotSame(first, search);
        assertEquals("https://www.bing.com/search?q=red+pandas", search.getUrl());

        // A page the browser opens itself in a new tab.
        controller.newIntent(BrowserIntent.openInNewTab(browser, "https://example.com/second"));
        Browsers.idle();
        assertEquals(3, browser.getTabManager().getNumTabs());
        assertEquals("https://example.com/second", browser.getCurrentTab().getUrl());

        // A script URL from an intent is refused: no tab is opened and no page changes.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("javascript:alert(1)")));
        Browsers.idle();
        assertEquals(3, browser.getTabManager().getNumTabs());
        assertEquals("https://example.com/second", browser.getCurrentTab().getUrl());
    }
}
