/*
 * Adds two pages to the favourites through the first tab's context menu, then reads them back over
 * the launcher's content service connection. It also runs the launcher's verbs against the
 * browser. launcher() returns a connected server; favorites() lists the favourite ids through it;
 * pageId() maps a URL to the page id the provider stores, which is what favourite entries and
 * verbs carry. Opening a favourite and the bookmarks launch action are checked by the activities
 * they start. Removing a favourite is checked by the list that remains, and a verb the browser
 * does not know must leave that list unchanged.
 */
package com.amazon.cloud9.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.bookmarks.BookmarksActivity;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.provider.BrowserProviderClient.PagesColumns;
import com.amazon.kindle.cms.api.CMSApi;
import com.amazon.kindle.cms.api.CMSServer;
import com.amazon.kindle.cms.api.Callback;
import com.amazon.kindle.cms.api.CarouselEntry;
import com.amazon.kindle.cms.api.ContentReader;
import com.amazon.kindle.cms.api.ContextualItem;
import com.amazon.kindle.cms.api.FavoriteEntry;
import com.amazon.kindle.cms.api.WebItem;
import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher shows the browser on its carousel, with its launch actions, and the pages the user
 * made favourites; it opens a favourite in the browser and removes one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherFavoritesJobTest {

    /** The launcher's connection to its content service. */
    private static CMSServer launcher(BrowserActivity browser) throws Exception {
        // A one-element array, because the anonymous callback cannot assign a local variable.
        // onConnect stores the connected server in its only slot.
        final CMSServer[] server = new CMSServer[1];
        CMSApi.instance(browser).connect(new CMSApi.ConnectionCallback() {
            @Override
            public void onConnect(CMSServer connected) {
                server[0] = connected;
            }

            @Override
            public void onDisconnect() {
            }

            // Disconnection and connection errors are ignored, so a failed connection only shows
            // up as a null result below.
            @Override
            public void onConnectException(Throwable t) {
            }
        });
        // Non-null only if onConnect ran before connect returned. Otherwise null comes back, and
        // the caller's next call on it fails the test.
        return server[0];
    }

    /**
     * Opens a new connection on each call and returns the entry ids in the order the reader is
     * handed them. If there are no favourites, the list is empty.
     */
    private static List<String> favorites(BrowserActivity browser) {
        final List<String> ids = new ArrayList<String>();
        try {
            launcher(browser).readFavorites(new ContentReader<FavoriteEntry>() {
                @Override
                protected void processItem(FavoriteEntry entry) {
                    ids.add(entry.getId());
                }
            });
        } catch (Exception e) {
            // Any failure to connect or read is wrapped, so this method declares no checked
            // exception and a failure fails the test.
            throw new AssertionError(e);
        }
        return ids;
    }

    /**
     * Finds the row whose URL column equals the given URL exactly, bound as a parameter. The
     * result of moveToFirst is not checked, so an unknown URL makes getString throw.
     */
    private static String pageId(BrowserActivity browser, String url) {
        try (Cursor c = browser.getContentResolver().query(BrowserProviderClient.PAGES_URI, new String[] {PagesColumns.ID},
                PagesColumns.URL + " = ?", new String[] {url}, null)) {
            // try-with-resources closes the cursor on both the return and the throw.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** The context menu of the tab at that place in the strip. */
    private static ContextMenuBuilder tabMenu(BrowserActivity browser, int index) {
        // A new builder on each call, so the items reflect the tab's state at that moment, such as
        // whether its page can still be added.
        final ContextMenuBuilder menu = new ContextMenuBuilder(browser);
        ((ViewGroup) browser.findViewById(R.id.tabs_list)).getChildAt(index).createContextMenu(menu);
        return menu;
    }

    @Test
    public void favouritesReachTheLauncherWhichOpensAndRemovesThem() throws Exception {
        final BrowserActivity browser = Browsers.start("https://example.com/otters").get();
        Browsers.loadPage(browser.getCurrentTab(), "https://example.com/otters", "Otters");
        // onContextItemSelected returns true when the activity handled the add-to-favourites item.
        assertTrue(browser.onContextItemSelected(tabMenu(browser, 0).findItem(R.id.tab_add_to_favorites)));

        Browsers.loadPage(browser.getCurrentTab(), "https://example.com/beavers", "Beavers");
        // Waits until the menu for the Beavers page offers the item before choosing it.
        Browsers.await(() -> tabMenu(browser, 0).findItem(R.id.tab_add_to_favorites) != null);
        assertTrue(browser.onContextItemSelected(tabMenu(browser, 0).findItem(R.id.tab_add_to_favorites)));

        // A new tab shows the home page, which cannot be a favourite.
        browser.findViewById(R.id.new_tab).performClick();
        Browsers.idle();
        // Index 1 is the new tab. findItem returns null because its menu holds no
        // add-to-favourites item.
        assertNull(tabMenu(browser, 1).findItem(R.id.tab_add_to_favorites));

        final String otters = pageId(browser, "https://example.com/otters");
        final String beavers = pageId(browser, "https://example.com/beavers");
        // Waits until both favourites reach the service. Their ids are the provider's page ids
        // fetched just above.
        Browsers.await(() -> favorites(browser).size() == 2);
        assertTrue(favorites(browser).contains(otters));
        final List<String> carousel = new ArrayList<String>();
        launcher(browser).readCarousel(new ContentReader<CarouselEntry>() {
            @Override
            protected void processItem(CarouselEntry entry) {
                carousel.add(entry.getId());
            }
        });
        // The first carousel entry is the browser itself, with id "cms:" followed by its package
        // name.
        assertEquals("cms:" + browser.getPackageName(), carousel.get(0));

        // The launcher opens a favourite in the browser.
        final CMSApi api = CMSApi.instance(browser);
        // Runs the verb "open" on the Otters favourite: source URI, the web items' library URI,
        // the item id and the verb.
        assertEquals(Callback.Result.Success, api.runVerb(CMSClient.CLOUD9_SOURCE_URI, WebItem.getLibraryUri(), otters, "open"));
        // getNextStartedActivity takes the next intent started from the application. Its data must
        // be the favourite's URL.
        final Intent open = shadowOf(browser.getApplication()).getNextStartedActivity();
        assertEquals("https://example.com/otters", open.getDataString());

        // The browser's launch actions beside its carousel item: bookmarks opens the bookmarks list.
        assertEquals(Callback.Result.Success, api.runVerb(CMSClient.CLOUD9_SOURCE_URI, ContextualItem.getLibraryUri(),
                "SilkLaunchAction-BOOKMARKS", "open"));
        // The bookmarks launch action, run as "open" on a contextual item, starts
        // BookmarksActivity.
        assertEquals(BookmarksActivity.class.getName(),
                shadowOf(browser.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The launcher removes a favourite; a verb that the browser does not know is not carried out.
        assertEquals(Callback.Result.Success,
                api.runVerb(CMSClient.CLOUD9_SOURCE_URI, WebItem.getLibraryUri(), beavers, "notify:favorites_remove"));
        // The removal verb succeeds; waiting for one entry covers the time the removal takes to
        // reach the service.
        Browsers.await(() -> favorites(browser).size() == 1);
        assertEquals(otters, favorites(browser).get(0));
        // "delete" is not carried out: the result is anything but Success, and one favourite is
        // still listed.
        assertNotEquals(Callback.Result.Success,
                api.runVerb(CMSClient.CLOUD9_SOURCE_URI, WebItem.getLibraryUri(), otters, "delete"));
        assertEquals(1, favorites(browser).size());
    }
}
