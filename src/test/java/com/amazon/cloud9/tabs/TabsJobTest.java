package com.amazon.cloud9.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.TabManager;
import com.amazon.cloud9.browsing.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Tabs are opened, chosen and closed from the tab strip, stop at the limit and come back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabsJobTest {

    @Test
    public void tabStripOpensSwitchesClosesAndLimitsTabsWhichAreRestoredOnTheNextStart() {
        final ActivityController<BrowserActivity> controller = Browsers.start("https://example.com/one");
        BrowserActivity browser = controller.get();
        final TabManager tabs = browser.getTabManager();
        final ViewGroup strip = (ViewGroup) browser.findViewById(R.id.tabs_list);
        final Tab first = tabs.getCurrentTab();
        Browsers.loadPage(first, "https://example.com/one", "One");

        // The new-tab button opens the home page in a second tab.
        browser.findViewById(R.id.new_tab).performClick();
        Browsers.idle();
        final Tab second = tabs.getCurrentTab();
        assertEquals(2, strip.getChildCount());
        assertTrue(second.isHome());
        second.loadUrl("https://example.com/two", null);
        Browsers.loadPage(second, "https://example.com/two", "Two");

        // A tab in the strip is chosen by a click, and closed by its close button.
        strip.getChildAt(0).performClick();
        assertSame(first, tabs.getCurrentTab());
        strip.getChildAt(1).findViewById(R.id.tab_close).performClick();
        Browsers.idle();
        assertEquals(1, tabs.getNumTabs());
        assertEquals(1, strip.getChildCount());

        // The eleventh tab is refused.
        for (int i = 1; i <= 10; i++) {
            browser.findViewById(R.id.new_tab).performClick();
        }
        Browsers.idle();
        assertEquals(10, tabs.getNumTabs());
        assertEquals(browser.getString(R.string.tab_limit_exceeded), ShadowToast.getTextOfLatestToast());
        for (int i = 9; i >= 1; i--) {
            tabs.closeTab(tabs.getTabs().get(i));
        }

        // After a clean stop, the next start brings the tab back with its page.
        controller.pause().stop().destroy();
        browser = Browsers.start(null).get();
        final Tab restored = browser.getCurrentTab();
        assertEquals(1, browser.getTabManager().getNumTabs());
        assertEquals("https://example.com/one", restored.getUrl());
        assertEquals("One", restored.getTitle());
    }
}
