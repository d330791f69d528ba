package com.amazon.slate.mostvisited;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupMenu;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.StartPageJobTest;

import gen.base_module.R;

import org.chromium.chrome.browser.suggestions.SiteSuggestion;
import org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSitesBridge;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.url.GURL;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

/**
 * The home tab lists the engine's most visited sites, a site pinned from the
 * toolbar's bookmark menu shows among the pinned sites, and the long-press menu removes a most
 * visited site and unpins a pinned one; the browser's own links have no such menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class MostVisitedJobTest {

    /** Picks the item from the menu that the last long press or click showed. */
    private static void choose(SlateActivity activity, int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().findItem(itemId) != null);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        SlateHost.settle(activity);
    }

    private static View tile(SlateActivity activity, String title) {
        View page = StartPageJobTest.startPage(activity).mContainer;
        for (View text : StartPageJobTest.views(page, R.id.home_page_favicon_text)) {
            if (title.equals(((android.widget.TextView) text).getText().toString())) {
                return (View) text.getParent();
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        MostVisitedSitesBridge.sTopSites.clear();
        MostVisitedSitesBridge.sBlockedUrls.clear();
    }

    @Test
    public void listsPinsUnpinsAndRemovesSites() {
        MostVisitedSitesBridge.sTopSites.clear();
        MostVisitedSitesBridge.sBlockedUrls.clear();
        MostVisitedSitesBridge.sTopSites.add(new SiteSuggestion("Red Kite Trust", new GURL("https://kites.example/")));
        MostVisitedSitesBridge.sTopSites.add(new SiteSuggestion("Otter Watch", new GURL("https://otters.example/")));
        MostVisitedSitesBridge.sTopSites.add(new SiteSuggestion("Heron Hide", new GURL("https://herons.example/")));

        // Pinned from the toolbar's bookmark menu while the site is open.
        SlateActivity activity = SlateHost.start("https://herons.example/");
        ((com.amazon.slate.browser.bookmark.SlateTabBookmarker) activity.mTabBookmarkerSupplier.get())
                .addOrEditBookmark(activity.getActivityTab());
        SlateHost.idle();
        choose(activity, R.id.pin_current_site);

        activity.getTabCreator(false).launchUrl(TabLaunchType.FROM_CHROME_UI, "chrome://start-page/");
        SlateHost.settle(activity);
        List<String> tiles = StartPageJobTest.texts(StartPageJobTest.startPage(activity).mContainer, R.id.home_page_favicon_text);
        int kites = tiles.indexOf("Red Kite Trust");
        assertTrue(tiles.toString(), kites >= 0 && tiles.indexOf("Otter Watch") == kites + 1);
        // The pinned site shows among the pinned sites, no longer among the most visited.
        assertTrue(tiles.toString(), tiles.contains("https://herons.example/") && !tiles.contains("Heron Hide"));

        // The browser's own links offer no menu.
        PopupMenu shown = ShadowPopupMenu.getLatestPopupMenu();
        assertFalse(tile(activity, activity.getString(R.string.home_page_utility_favicon_history)).performLongClick());
        assertSame(shown, ShadowPopupMenu.getLatestPopupMenu());

        // Removed from the most visited sites: the engine leaves it out from now on.
        tile(activity, "Otter Watch").performLongClick();
        choose(activity, R.id.remove_most_visited);
        assertTrue(MostVisitedSitesBridge.sBlockedUrls.contains("https://otters.example/"));
        tiles = StartPageJobTest.texts(StartPageJobTest.startPage(activity).mContainer, R.id.home_page_favicon_text);
        assertFalse(tiles.toString(), tiles.contains("Otter Watch"));

        // Unpinned: the pinned site's bookmark goes, and with it the site from the pinned sites.
        tile(activity, "https://herons.example/").performLongClick();
        choose(activity, R.id.remove_bookmark);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        SlateHost.settle(activity);
        tiles = StartPageJobTest.texts(StartPageJobTest.startPage(activity).mContainer, R.id.home_page_favicon_text);
        assertFalse(tiles.toString(), tiles.contains("https://herons.example/"));
    }
}
