/*
 * Loads six pages in the browser, then checks the Most Visited screen and the manager behind it.
 * The screen is opened from the navigation pane, and the list is read from its laid-out rows. The
 * list is used to open one site and delete another, and the manager is then queried directly with
 * search text and exclusions. The titles helper turns an asynchronous query into a string for
 * comparison.
 */
package com.amazon.cloud9.mostvisited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.AbsListView;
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
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.Managers;
import com.amazon.cloud9.data.ResultSet;
import com.amazon.cloud9.provider.BrowserProviderClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Most visited lists one page a site, the most visited sites first, opens one and removes one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class,
        qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MostVisitedJobTest {

    @Test
    public void mostVisitedListsSitesByVisitsOpensAndRemoves() throws Exception {
        final BrowserActivity browser = Browsers.start(null).get();
        final Tab tab = browser.getCurrentTab();
        // Visit counts: alpha.example/news 2, alpha.example/ 1, beta 2, gamma 1; the alpha site
        // totals 3, so Alpha news stands for it first and its root page is not listed.
        final String[][] visits = {
            {"https://alpha.example/news", "Alpha news"}, {"https://alpha.example/", "Alpha"},
            {"https://alpha.example/news", "Alpha news"}, {"https://beta.example/", "Beta"},
            {"https://beta.example/", "Beta"}, {"https://gamma.example/", "Gamma"}};
        for (String[] page : visits) {
            // loadUrl starts the navigation; Browsers.loadPage then finishes it with the title
            // that the list shows.
            tab.loadUrl(page[0], null);
            Browsers.loadPage(tab, page[0], page[1]);
        }
        final BrowserProviderClient client = BrowserProviderClient.getInstance();
        // Gamma is the last page visited, so once its id exists the visits are written before the
        // screen queries them.
        Browsers.await(() -> client.findPageIdByUrl("https://gamma.example/") > 0);

        final MostVisitedActivity mostVisited = ContentScreens.open(browser, "Most Visited", MostVisitedActivity.class).get();
        final AbsListView list = ContentScreens.withList(mostVisited);
        // The child count is awaited too, because title() reads laid-out row views, not the
        // adapter.
        Browsers.await(() -> list.getCount() >= 3 && list.getChildCount() >= 3);
        assertEquals("Alpha news", title(list, 0));
        assertEquals("Beta", title(list, 1));
        assertEquals("Gamma", title(list, 2));

        ContentScreens.tapRow(list, "Beta");
        final Intent open = ContentScreens.nextStarted(mostVisited);
        assertEquals("https://beta.example/", open.getDataString());
        assertEquals(NavigationRequestType.MOST_VISITED, BrowserIntent.fromIntent(open).getNavigationRequestType());

        final int before = list.getCount();
        // Gamma, the last row, is deleted through its context menu.
        ContentScreens.chooseFromContextMenu(ContentScreens.row(list, "Gamma"), R.id.delete_context_menu_id);
        Browsers.await(() -> list.getCount() == before - 1);
        // Beta keeps position 1 because the row removed was below it.
        assertEquals("Beta", title(list, 1));

        // The list is a view of the visited pages: a page cannot be written into it.
        final ContentValues page = new ContentValues();
        page.put("url", "https://delta.example/");
        try {
            // The insert must throw UnsupportedOperationException; reaching fail() means it did
            // not.
            browser.getContentResolver().insert(BrowserProviderClient.MOST_VISITED_URI, page);
            fail();
        } catch (UnsupportedOperationException expected) {
        }

        // A query keeps the sites whose title or URL holds the search text and leaves out the excluded ones.
        final MostVisitedManager manager = Managers.getMostVisitedManager();
        // "BETA" matches "Beta", so the search ignores case.
        assertEquals("[Beta]", titles(manager.query(MostVisitedManager.SortType.VISITS, null, "BETA")));
        // Beta is excluded and Gamma was deleted, so Alpha news is the one row left holding
        // "example".
        assertEquals("[Alpha news]", titles(manager.query(MostVisitedManager.SortType.VISITS,
                Arrays.asList(new MostVisited("https://beta.example/", "Beta", "beta.example")), "example")));
        // With no search text, excluding Alpha news leaves only Beta; Gamma stays gone after its
        // deletion.
        assertEquals("[Beta]", titles(manager.query(MostVisitedManager.SortType.VISITS,
                Arrays.asList(new MostVisited("https://alpha.example/news", "Alpha news", "alpha.example")))));
    }

    /**
     * Waits for onSuccess, collects titles in row order, closes the result set and returns
     * List.toString, for example "[Beta]".
     */
    private static String titles(AsyncFuture<ResultSet<MostVisited>> query) throws InterruptedException {
        final List<String> titles = new ArrayList<>();
        final AtomicBoolean done = new AtomicBoolean();
        query.addListener(new AsyncFuture.AbstractListener<ResultSet<MostVisited>>() {
            @Override
            public void onSuccess(ResultSet<MostVisited> rows) {
                for (int i = 0; i < rows.getCount(); i++) {
                    titles.add(rows.moveToPosition(i).getTitle());
                }
                rows.close();
                done.set(true);
            }
        });
        Browsers.await(done::get);
        return titles.toString();
    }

    /**
     * The position counts child views, so it matches the adapter position only while the list is
     * scrolled to its top.
     */
    private static String title(AbsListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.title)).getText().toString();
    }
}
