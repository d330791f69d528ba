package com.amazon.cloud9.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.ContentScreens;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.older.DeviceShadowSearchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The title bar shows and reloads the page; back and forward walk the tab's pages and its home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class,
        shadows = {FrameDelayShadowValueAnimator.class, DeviceShadowSearchManager.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleBarJobTest {

    @Test
    public void titleBarShowsAndReloadsPagesAndBackAndForwardWalkTheTab() {
        final ActivityController<BrowserActivity> controller = Browsers.start("https://example.com/one");
        final BrowserActivity browser = controller.get();
        final Tab tab = browser.getCurrentTab();
        Browsers.loadPage(tab, "https://example.com/one", "One");

        final TextView url = (TextView) browser.findViewById(R.id.url);
        assertEquals("https://example.com/one", url.getText().toString());
        browser.findViewById(R.id.title_bar_reload).performClick();
        assertEquals(1, Browsers.platform(tab).getReloadInvocations());

        // A second page typed into the address loads in the same tab; the title bar follows it.
        ContentScreens.submit(controller, ContentScreens.openSearch(browser), "https://example.com/two");
        Browsers.loadPage(tab, "https://example.com/two", "Two");
        assertEquals("https://example.com/two", url.getText().toString());

        // Back goes to the first page, then to the tab's home page; forward leaves home again.
        browser.onBackPressed();
        assertEquals(1, Browsers.platform(tab).getGoBackInvocations());
        Browsers.loadPage(tab, "https://example.com/one", "One");
        assertEquals("https://example.com/one", url.getText().toString());
        browser.onBackPressed();
        Browsers.idle();
        assertTrue(tab.isHome());
        assertFalse(browser.canGoBack());
        browser.onForwardPressed();
        Browsers.idle();
        assertFalse(tab.isHome());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.title_bar).getVisibility());

        browser.onForwardPressed();
        assertEquals(1, Browsers.platform(tab).getGoForwardInvocations());
        Browsers.loadPage(tab, "https://example.com/two", "Two");

        // Forward past the last page is refused with a message.
        browser.onForwardPressed();
        assertEquals(browser.getString(R.string.browser_forward_not_possible), ShadowToast.getTextOfLatestToast());
    }
}
