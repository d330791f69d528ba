/*
 * Acts as another app through the activity's content resolver, inserting, querying, updating and
 * deleting rows under two fixed authority URIs and the client's pages URI. Meanwhile the bookmarks
 * screen is polled to show the same rows. The bookmark helper builds insert values marked as
 * bookmarks, and title reads the first row's title from any URI. Row IDs returned by inserts under
 * one authority are reused under the pages URI, so the test relies on both URIs naming the same
 * rows.
 */
package com.amazon.cloud9.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.widget.AbsListView;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.ContentScreens;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.bookmarks.BookmarksActivity;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.provider.BrowserProviderClient.PagesColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Other apps read and write the browser's data through its provider: bookmarks and searches under
 * the system browser's authority, the same pages under the browser's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserProviderJobTest {

    private static final Uri BOOKMARKS = Uri.parse("content://com.amazon.cloud9.systembrowser/bookmarks");
    private static final Uri SEARCHES = Uri.parse("content://com.amazon.cloud9.systembrowser/searches");

    /**
     * Values for a bookmark row. The bookmark flag of 1 is what the query below filters on.
     */
    private static ContentValues bookmark(String url, String title) {
        final ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        values.put("bookmark", 1);
        return values;
    }

    /**
     * Returns the first row's title, or null when the query finds no row. Try-with-resources
     * closes the cursor either way.
     */
    private static String title(ContentResolver resolver, Uri uri) {
        try (Cursor c = resolver.query(uri, new String[] {"title"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void otherAppsQueryInsertUpdateAndDeleteThroughBothAuthorities() throws Exception {
        // The browser starts with no address to load.
        final BrowserActivity browser = Browsers.start(null).get();
        final ContentResolver resolver = browser.getContentResolver();

        // Another app adds bookmarks; a second bookmark of the same address is refused.
        final Uri news = resolver.insert(BOOKMARKS, bookmark("https://news.example/", "News"));
        final Uri sports = resolver.insert(BOOKMARKS, bookmark("https://sports.example/", "Sports"));
        // Inserting an address that is already bookmarked returns null instead of a new row URI.
        assertNull(resolver.insert(BOOKMARKS, bookmark("https://news.example/", "News again")));
        // Sorted by url, so the news address is the first of the two rows.
        try (Cursor c = resolver.query(BOOKMARKS, new String[] {"url", "bookmark"}, "bookmark = 1", null, "url")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("https://news.example/", c.getString(0));
        }

        // The browser lists them and tells its own pages of them.
        final BookmarksActivity bookmarks = ContentScreens.open(browser, "Bookmarks", BookmarksActivity.class).get();
        final AbsListView list = ContentScreens.withList(bookmarks);
        // The list fills asynchronously, so its count is polled.
        Browsers.await(() -> list.getCount() == 2);
        assertEquals("https://sports.example/",
                BrowserProviderClient.getInstance().getBookmarkBundle("https://sports.example/").getString("url"));

        // A rename under one authority shows under the other.
        final ContentValues rename = new ContentValues();
        rename.put("title", "Sport");
        assertEquals(1, resolver.update(sports, rename, null, null));
        // Reuses the bookmark's row ID under the pages URI, so the title read here belongs to the
        // row renamed through the other authority.
        final Uri sportsPage = ContentUris.withAppendedId(BrowserProviderClient.PAGES_URI, ContentUris.parseId(sports));
        assertEquals("Sport", title(resolver, sportsPage));

        // A delete through the browser's own authority removes the bookmark.
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(BrowserProviderClient.PAGES_URI,
                ContentUris.parseId(news)), null, null));
        // After the delete through the pages URI, one row is left under the bookmarks authority,
        // and the open list drops to one.
        try (Cursor c = resolver.query(BOOKMARKS, new String[] {PagesColumns.URL}, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        Browsers.await(() -> list.getCount() == 1);

        // Searches are kept, listed newest first and removed.
        final ContentValues search = new ContentValues();
        search.put("search", "weather");
        // The dates are set explicitly, 1000 and then 2000, so sorting by date DESC puts the
        // second search first.
        search.put("date", 1000L);
        resolver.insert(SEARCHES, search);
        // The same ContentValues is reused; put replaces both the search and the date for the
        // second insert.
        search.put("search", "tides");
        search.put("date", 2000L);
        final Uri tides = resolver.insert(SEARCHES, search);
        try (Cursor c = resolver.query(SEARCHES, new String[] {"search"}, null, null, "date DESC")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("tides", c.getString(0));
        }
        // Deleting by the URI the insert returned removes exactly that search.
        assertEquals(1, resolver.delete(tides, null, null));

        // A path that the provider does not serve is refused.
        try {
            // The query is expected to throw IllegalArgumentException for this authority and path;
            // the catch takes that as the pass.
            resolver.query(Uri.parse("content://com.amazon.cloud9/passwords"), null, null, null, null);
            fail("an unknown path was answered");
        } catch (IllegalArgumentException expected) {
        }
    }
}
