/*
 * Drives a browser through page visits and then checks the home grid of a new tab against the
 * visit counts the provider keeps. Each visit is a loadUrl followed by Browsers.loadPage with a
 * title, and the grid rows are found by those titles. The test waits on the provider before it
 * opens the new tab. It removes a row through its context menu after the tap check, so the removal
 * also shows the grid refilling from the visits that remain.
 */
package com.amazon.cloud9.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.ContentScreens;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.provider.BrowserProviderClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A home tab shows the most visited sites, at most eight, opens one and removes one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class,
        qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageJobTest {

    @Test
    public void homeShelfShowsMostVisitedSitesOpensAndRemovesThem() throws Exception {
        // With no URL the first tab is the home page, and with no history yet the empty view is
        // showing.
        final BrowserActivity browser = Browsers.start(null).get();
        final Tab tab = browser.getCurrentTab();
        assertTrue(tab.isHome());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.home_most_visited_empty_view).getVisibility());

        // Nine sites are visited, the first one twice; among the others the latest come first.
        for (int site = 0; site <= 9; site++) {
            // Math.max folds site 0 into site 1, so the ten passes give site1 two visits and site2
            // to site9 one each.
            final String url = "https://site" + Math.max(site, 1) + ".example/";
            tab.loadUrl(url, null);
            Browsers.loadPage(tab, url, "Site " + Math.max(site, 1));
        }
        final BrowserProviderClient client = BrowserProviderClient.getInstance();
        // Polls until the last visit is in the provider, so the new tab's grid is built from all
        // nine sites.
        Browsers.await(() -> client.findPageIdByUrl("https://site9.example/") > 0);

        // A new tab opens on the home page, with the eight most visited sites.
        browser.findViewById(R.id.new_tab).performClick();
        Browsers.idle();
        assertTrue(browser.getCurrentTab().isHome());
        final AbsListView grid = (AbsListView) browser.findViewById(R.id.home_grid);
        // Eight adapter entries and eight laid-out rows: nine sites, capped at eight.
        Browsers.await(() -> grid.getCount() == 8 && grid.getChildCount() == 8);
        assertEquals(View.GONE, browser.findViewById(R.id.home_most_visited_empty_view).getVisibility());
        ContentScreens.row(grid, "Site 1");
        // Site 2 is the oldest of the single visits, so it is the one left out.
        assertEquals(null, ContentScreens.withText(grid, "Site 2"));

        ContentScreens.tapRow(grid, "Site 3");
        final Intent open = ContentScreens.nextStarted(browser);
        assertEquals("https://site3.example/", open.getDataString());
        assertEquals(NavigationRequestType.MOST_VISITED_ONLY, BrowserIntent.fromIntent(open).getNavigationRequestType());

        // Removing a site brings in the ninth.
        ContentScreens.chooseFromContextMenu(ContentScreens.row(grid, "Site 3"), R.id.delete_context_menu_id);
        Browsers.await(() -> ContentScreens.withText(grid, "Site 3") == null);
        Browsers.await(() -> grid.getChildCount() == 8 && ContentScreens.withText(grid, "Site 2") != null);
    }
}
