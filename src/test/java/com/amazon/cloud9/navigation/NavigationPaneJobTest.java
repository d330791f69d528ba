/*
 * Starts the browser on one page and opens six content screens by their labels in the navigation
 * pane, checking that each screen's window is shown. The test then closes the pane with the nav
 * menu button and checks that it is hidden.
 */
package com.amazon.cloud9.navigation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.ContentScreens;
import com.amazon.cloud9.DeviceDownloads;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.GeolocationPermissionsShadow;
import com.amazon.cloud9.R;
import com.amazon.cloud9.bookmarks.BookmarksActivity;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.downloads.DownloadsActivity;
import com.amazon.cloud9.history.HistoryActivity;
import com.amazon.cloud9.mostvisited.MostVisitedActivity;
import com.amazon.cloud9.preference.Cloud9PreferenceActivity;
import com.amazon.cloud9.trendingnow.TrendingNowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The nav menu button opens the navigation pane, whose entries open each content screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class,
        shadows = {FrameDelayShadowValueAnimator.class, DeviceDownloads.PlatformDownloadManager.class,
                GeolocationPermissionsShadow.class},
        qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationPaneJobTest {

    @Test
    public void navigationPaneOpensEachContentScreen() {
        // Installed before the browser starts, so the Downloads screen finds the shadowed download
        // manager.
        DeviceDownloads.install();
        final BrowserActivity browser = Browsers.start("https://example.com/").get();
        // ContentScreens.open goes through the pane entry with this label; the class names the
        // screen expected to start.
        shows(ContentScreens.open(browser, "Most Visited", MostVisitedActivity.class).get());
        // The pane stays open over the browser for the next screen.
        assertTrue(browser.findViewById(R.id.side_panel_layout_left_panel).isShown());
        shows(ContentScreens.open(browser, "Bookmarks", BookmarksActivity.class).get());
        shows(ContentScreens.open(browser, "History", HistoryActivity.class).get());
        shows(ContentScreens.open(browser, "Downloads", DownloadsActivity.class).get());
        shows(ContentScreens.open(browser, "Trending Now", TrendingNowActivity.class).get());
        shows(ContentScreens.open(browser, "Settings", Cloud9PreferenceActivity.class).get());

        // The nav menu button closes it again.
        browser.findViewById(R.id.nav_menu_button).performClick();
        // isShown is false once the panel or any view above it is not visible.
        assertFalse(browser.findViewById(R.id.side_panel_layout_left_panel).isShown());
    }

    // isShown on the decor view is true only when the whole window hierarchy is visible, so a
    // screen that started but was not shown fails here.
    private static void shows(Activity screen) {
        assertTrue(screen.getWindow().getDecorView().isShown());
    }
}
