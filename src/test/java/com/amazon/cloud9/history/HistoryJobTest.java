/*
 * Loads three web pages and one about: page in a single tab and checks that only the web pages
 * count as visited in the provider's pages table. It then moves page One's visit three days back
 * and opens the History screen. The screen must show two date groups, the newer holding Two and
 * Three and the older holding One. A tap opens a page with the HISTORY navigation type, a
 * context-menu delete removes one visit, and a confirmed clear empties history. Each step is
 * checked in both the provider and the list. visits() counts visited rows, for all pages or for
 * one URL.
 */
package com.amazon.cloud9.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** History lists the visited pages by date, opens one, deletes one and is cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryJobTest {

    /**
     * A null URL counts every row with visits above 0; otherwise only that URL's row, bound as a
     * parameter.
     */
    private static int visits(BrowserActivity browser, String url) {
        try (Cursor c = browser.getContentResolver().query(BrowserProviderClient.PAGES_URI,
                new String[] {"url"}, url == null ? "visits > 0" : "visits > 0 AND url = ?",
                url == null ? null : new String[] {url}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void historyListsVisitsByDateOpensDeletesAndClears() throws Exception {
        // Starts the browser with no URL; each page is then loaded into its first tab.
        final ActivityController<BrowserActivity> controller = Browsers.start(null);
        final BrowserActivity browser = controller.get();
        final Tab tab = browser.getCurrentTab();
        for (String page : new String[] {"One", "Two", "about:blank", "Three"}) {
            final String url = page.startsWith("about:") ? page : "https://example.com/" + page.toLowerCase();
            tab.loadUrl(url, null);
            Browsers.loadPage(tab, url, page);
            // Keeps the four loads at least 5 ms apart, so their visit times are distinct.
            Thread.sleep(5);
        }
        // Visits are written in order; pages of the browser's own (about:) are not history.
        Browsers.await(() -> visits(browser, "https://example.com/three") == 1);
        // Three, because about:blank is not counted.
        assertEquals(3, visits(browser, null));
        // Page one was seen three days ago.
        final ContentValues old = new ContentValues();
        // 3 × 24 × 3600 × 1000 = 259,200,000 ms, which is three days before now.
        old.put("visited_on", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        browser.getContentResolver().update(BrowserProviderClient.PAGES_URI, old, "url = ?",
                new String[] {"https://example.com/one"});

        final HistoryActivity history = ContentScreens.open(browser, "History", HistoryActivity.class).get();
        final ExpandableListView list = (ExpandableListView) history.findViewById(R.id.history_list);
        // Two groups: Two and Three visited now, and One, three days back.
        Browsers.await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // Group 0 is the newer group with two children, and group 1 holds One alone.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        // getChildView builds the row for group 1, child 0, whose title must be "One".
        assertEquals("One", ((TextView) list.getExpandableListAdapter()
                .getChildView(1, 0, false, null, list).findViewById(R.id.title)).getText().toString());

        // A tap opens the page in the browser.
        ContentScreens.tapRow(list, "Three");
        // The started intent carries Three's URL. BrowserIntent reads its navigation type, which
        // must be HISTORY.
        final Intent open = ContentScreens.nextStarted(history);
        assertEquals("https://example.com/three", open.getDataString());
        assertEquals(NavigationRequestType.HISTORY, BrowserIntent.fromIntent(open).getNavigationRequestType());

        // A long press on "Two" offers to delete it.
        ContentScreens.chooseFromContextMenu(ContentScreens.row(list, "Two"), R.id.delete_context_menu_id);
        // Deleting Two leaves two visited pages, and the newer group shrinks to one row.
        Browsers.await(() -> visits(browser, null) == 2);
        Browsers.await(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);

        // Clearing asks first, then empties history and the list.
        ContentScreens.withText(history.getWindow().getDecorView(), history.getString(R.string.clear_history))
                .performClick();
        // The positive answer confirms the clear.
        ContentScreens.answerDialog(DialogInterface.BUTTON_POSITIVE);
        Browsers.await(() -> visits(browser, null) == 0);
        Browsers.await(() -> list.getExpandableListAdapter().getGroupCount() == 0);
        // With no groups left, the empty view is shown.
        assertEquals(View.VISIBLE, history.findViewById(R.id.history_empty_view).getVisibility());
    }
}
