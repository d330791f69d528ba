/*
 * Starts CompositedSlateActivity directly with a view intent on the tablet configuration, then
 * drives it through its tab model, its URL bar and Ctrl key presses. The tests check that the tab
 * list follows the tabs that are opened and closed, and that closing the last tab leaves the start
 * page. They also check that Ctrl+L focuses the URL bar, where an entered address loads in the
 * current tab.
 */
package com.amazon.slate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.slate.browser.tab.SlateChromeTab;
import com.amazon.slate.browser.toolbar.SlateToolbarTablet;
import com.amazon.slate.browser.toolbar.ToolbarJobTest;

import gen.base_module.R;

import org.chromium.chrome.browser.omnibox.UrlBarApi26;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The older main activity starts with its toolbar and a tab that loads the URL it was started with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class CompositedJobTest {
    @Test
    public void startsWithToolbarAndTabOpensMoreTabsAndLetsTheTvKeyThrough() {
        // launchComposited builds the activity itself rather than going through the launcher, then
        // runs setup, gives it window focus and idles the main looper.
        CompositedSlateActivity activity = SlateHost.launchComposited(SlateHost.view("https://example.com/")).get();

        View toolbar = (View) activity.getToolbarManager().getToolbar();
        assertTrue(toolbar instanceof SlateToolbarTablet);
        assertTrue(toolbar.isShown());
        TabModel tabs = activity.getCurrentTabModel();
        // The tab list must hold just the started URL, read back in order by SlateHost.urls.
        assertEquals(Arrays.asList("https://example.com/"), SlateHost.urls(tabs));
        assertTrue(activity.getActivityTab() instanceof SlateChromeTab);

        activity.openNewTab("https://example.org/", TabModel.TabLaunchType.FROM_CHROME_UI);
        // Runs what opening the tab posted to the main looper before the list is read.
        SlateHost.idle();
        assertEquals(Arrays.asList("https://example.com/", "https://example.org/"), SlateHost.urls(tabs));
        // The newly opened tab becomes the active tab.
        assertEquals("https://example.org/", activity.getActivityTab().getUrl().getSpec());

        // The TV key is not the browser's: it goes back to the system unhandled.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TV)));
        // The unhandled key must leave the tab count at two.
        assertEquals(2, tabs.getCount());
    }

    private static void ctrlW(CompositedSlateActivity activity) {
        SlateHost.ctrl(activity, KeyEvent.KEYCODE_W);
    }

    /** Ctrl+W closes the current tab; the last one closed, the start page opens. */
    @Test
    public void ctrlWClosesTheCurrentTabAndTheLastOneLeavesTheStartPage() {
        CompositedSlateActivity activity = SlateHost.launchComposited(SlateHost.view("https://example.com/")).get();
        activity.openNewTab("https://example.org/", TabModel.TabLaunchType.FROM_CHROME_UI);
        SlateHost.idle();
        TabModel tabs = activity.getCurrentTabModel();

        // The first Ctrl+W closes the active tab, the second one opened, which leaves the first.
        ctrlW(activity);
        assertEquals(Arrays.asList("https://example.com/"), SlateHost.urls(tabs));
        ctrlW(activity);
        assertEquals(1, tabs.getCount());
        // The count stays at one because closing the last tab puts the start page in its place.
        assertEquals("chrome://start-page/", activity.getActivityTab().getUrl().getSpec());
    }

    /** Ctrl+L focuses the address; a URL typed there loads in the tab. */
    @Test
    public void ctrlLFocusesTheAddressAndTheTypedUrlLoads() {
        CompositedSlateActivity activity = SlateHost.launchComposited(SlateHost.view("https://example.com/")).get();
        UrlBarApi26 urlBar = activity.findViewById(R.id.url_bar);

        SlateHost.ctrl(activity, KeyEvent.KEYCODE_L);
        assertTrue(urlBar.hasFocus());
        urlBar.setText("example.org/kites");
        ToolbarJobTest.pressEnter(urlBar);
        assertEquals("http://example.org/kites", activity.getActivityTab().getUrl().getSpec());
        assertFalse(urlBar.hasFocus());
    }
}
