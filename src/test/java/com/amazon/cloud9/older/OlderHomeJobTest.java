/*
 * Seeds the browser provider with two titled visits and one bookmark, then starts the older
 * browser on its home page. It walks each screen that should list them: the most visited shelf,
 * the bookmarks and history tabs, the bookmark editor, the history screen and the search screen's
 * suggestions. The editor must refuse an empty title and then store a second bookmark. Lists fill
 * from queries that finish later, so counts are awaited rather than read at once. The helpers at
 * the end turn adapter rows into plain strings for the assertions.
 */
package com.amazon.cloud9.older;

import com.amazon.cloud9.app.NewerScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.amazon.cloud9.AndroidBackedCloud9;
import com.amazon.cloud9.BrowserActivity;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.EditBookmarkActivity;
import com.amazon.cloud9.HistoryActivity;
import com.amazon.cloud9.R;
import com.amazon.cloud9.SearchActivity;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.ui.NakedSearchView;
import com.amazon.cloud9.ui.ShelfListView;
import com.amazon.cloud9.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older browser: its home page (start, bookmarks and history tabs), history screen and
 * search screen list the pages the test visited and bookmarked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AndroidBackedCloud9.class,
        shadows = {DeviceShadowWebIconDatabase.class, DeviceShadowSearchManager.class, DeviceShadowTabHost.class, DeviceShadowTabHost.DeviceShadowTabSpec.class})
public class OlderHomeJobTest {

    @Test
    public void homeHistoryAndSearchScreensListThePagesMade() throws Exception {
        final BrowserProviderClient provider = BrowserProviderClient.getInstance();
        // visitPage's result is what updatePageTitle attaches the title to; both visits are stored
        // before the browser starts, so its first queries already find them.
        provider.updatePageTitle(provider.visitPage("http://example.com/otters", false), "Sea otters");
        provider.updatePageTitle(provider.visitPage("http://example.org/seals", false), "Harbor seals");
        // Only the otters page is bookmarked, so the bookmarks tab starts with one row and the
        // seals page is left for the editor to add.
        provider.makeBookmark("http://example.com/otters");

        final BrowserActivity browser = OlderBrowsers.start(null);
        // A null URL makes OlderBrowsers send a launcher intent, which opens the home page in the
        // current tab.
        assertTrue(browser.getCurrentTab().isHome());

        // The start tab's most visited shelf holds both visited pages.
        final ShelfListView shelves = NewerScreens.find(browser.getWindow().getDecorView(), ShelfListView.class).get(0);
        // Row 0 of the shelf list is built straight from the adapter, and the horizontal list
        // inside it is the most visited shelf.
        final HorizontalListView mostVisited = NewerScreens.find(
                shelves.getAdapter().getView(0, null, shelves), HorizontalListView.class).get(0);
        // Two items, one for each seeded visit.
        Browsers.await(() -> mostVisited.getAdapter().getCount() == 2);

        // The bookmarks tab lists the bookmarked page.
        final TabHost tabHost = (TabHost) browser.findViewById(R.id.tab_host);
        tabHost.setCurrentTabByTag("bookmarks");
        // Idling runs any work the tab switch posted before the bookmarks content is looked up.
        ShadowLooper.idleMainLooper();
        final View bookmarksContent = browser.findViewById(R.id.bookmarks_screen_content);
        // One row: the otters bookmark seeded above.
        Browsers.await(() -> bookmarksList(bookmarksContent).getAdapter().getCount() == 1);

        // Add, from the bookmarks tab: the editor opens on the last visited page. (The browser
        // asked the device's demo mode about itself when it started.)
        shadowOf(browser).clearNextStartedActivities();
        // The started-activity queue was cleared first, so the next start seen is the one this
        // click causes.
        browser.findViewById(R.id.bookmarks_activity_add_button).performClick();
        // The click may start the editor from queued work, so the start is awaited instead of read
        // at once.
        Browsers.await(() -> shadowOf(browser).peekNextStartedActivity() != null);
        final Intent edit = shadowOf(browser).getNextStartedActivity();
        assertEquals(EditBookmarkActivity.class.getName(), edit.getComponent().getClassName());
        final EditBookmarkActivity editor = Robolectric.buildActivity(EditBookmarkActivity.class, edit).setup().get();
        final EditText title = (EditText) editor.findViewById(R.id.title);
        final EditText address = (EditText) editor.findViewById(R.id.address);

        // A bookmark without a title is refused.
        title.setText("");
        address.setText("example.org/seals");
        editor.findViewById(R.id.OK).performClick();
        // The title field's error and the still-open editor show the refusal; the provider check
        // confirms nothing was stored.
        assertNotNull(title.getError());
        assertFalse(editor.isFinishing());
        assertFalse(provider.isBookmarked("http://example.org/seals"));

        // Only the title changes on the second try; the address typed above stays.
        title.setText("Harbor seals");
        editor.findViewById(R.id.OK).performClick();
        assertTrue(editor.isFinishing());
        // Saving finishes later: first the provider knows the bookmark, then the tab's list grows
        // from one row to two.
        Browsers.await(() -> provider.isBookmarked("http://example.org/seals"));
        Browsers.await(() -> bookmarksList(bookmarksContent).getAdapter().getCount() == 2);

        // The history tab lists both visits.
        tabHost.setCurrentTabByTag("history");
        ShadowLooper.idleMainLooper();
        // The history tab's list is found by type under the shared tab content.
        final ExpandableListView homeHistory = NewerScreens.find(
                browser.findViewById(R.id.tab_fragment_content), ExpandableListView.class).get(0);
        // titles walks every group and child, so the count is two however the visits are grouped
        // by day.
        Browsers.await(() -> titles(homeHistory).size() == 2);
        assertTrue(titles(homeHistory).contains("Sea otters"));

        // The history screen lists them too, grouped by day.
        final HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        final ExpandableListView historyList = (ExpandableListView) history.findViewById(R.id.history_list);
        Browsers.await(() -> titles(historyList).size() == 2);
        assertTrue(titles(historyList).contains("Harbor seals"));

        // The search field of the home page opens the search screen, whose suggestions for typed
        // text include the visited page it matches.
        browser.findViewById(R.id.search_input).performClick();
        // This start is read without waiting, unlike the editor's.
        final Intent search = shadowOf(browser).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        final SearchActivity searchScreen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        final NakedSearchView searchView = (NakedSearchView) searchScreen.findViewById(R.id.search_input);
        // The suggestion adapter sits on the text field inside the search view.
        final AutoCompleteTextView field = NewerScreens.find(searchView, AutoCompleteTextView.class).get(0);
        field.requestFocus();
        searchView.setQuery("otter", false);
        // "otter" matches only the otters title; the negative check runs after the wait, once the
        // adapter holds rows.
        Browsers.await(() -> suggestions(field).contains("Sea otters"));
        assertFalse(suggestions(field).contains("Harbor seals"));
    }

    // The first AbsListView under the bookmarks content is taken as its list.
    private static AbsListView bookmarksList(View content) {
        return NewerScreens.find(content, AbsListView.class).get(0);
    }

    /** The titles the list's rows show. */
    private static List<String> titles(ExpandableListView list) {
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        final List<String> titles = new ArrayList<String>();
        // The adapter may not be set while the list's query runs; an empty list makes an awaiting
        // caller try again.
        if (adapter == null) {
            return titles;
        }
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                // Each row is built afresh with no view to reuse, so its title does not depend on
                // what is on screen.
                final View row = adapter.getChildView(group, child, false, null, list);
                titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
            }
        }
        return titles;
    }

    private static List<String> suggestions(AutoCompleteTextView field) {
        final List<String> rows = new ArrayList<String>();
        final ListAdapter adapter = field.getAdapter();
        if (adapter == null) {
            return rows;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each suggestion item is a cursor positioned on its row.
            final Cursor row = (Cursor) adapter.getItem(i);
            // suggest_text_1 is SearchManager's column for a suggestion's first line;
            // getColumnIndexOrThrow throws if the cursor lacks it.
            rows.add(row.getString(row.getColumnIndexOrThrow("suggest_text_1")));
        }
        return rows;
    }
}
