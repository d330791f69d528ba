/*
 * Loads two pages into one tab and waits for the second page's title to reach history. It then
 * opens the search screen and types into its SearchView. The inner auto-complete field is polled
 * through rows, which turns each suggestion cursor row into a string made of an action marker, the
 * first text line and the URL. The last step fires the field's item-click listener directly and
 * hands the resulting intent back to the running browser.
 */
package com.amazon.cloud9.provider;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.SearchView;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.ContentScreens;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.app.NewerScreens;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.navigation.SearchActivity;
import com.amazon.cloud9.older.DeviceShadowSearchManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Text typed into the address is answered with a web search and the visited pages it matches, or
 * with the typed address and the visited pages under it; a picked suggestion opens in the tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class,
        shadows = {FrameDelayShadowValueAnimator.class, DeviceShadowSearchManager.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuggestionsJobTest {

    @Test
    public void typedTextSuggestsVisitedPagesSearchesAndAddresses() throws Exception {
        final ActivityController<BrowserActivity> controller = Browsers.start("https://example.com/red-pandas");
        final Tab tab = controller.get().getCurrentTab();
        Browsers.loadPage(tab, "https://example.com/red-pandas", "Red pandas");
        // The second page opens through an intent to the same activity and is checked as loading
        // in the same tab.
        controller.newIntent(BrowserIntent.open(controller.get(), "https://example.org/otters"));
        Browsers.loadPage(tab, "https://example.org/otters", "Otters");
        // The test waits for the title to reach history so that typed words can match it.
        Browsers.awaitHistoryTitle("https://example.org/otters", "Otters");

        // Words: a web search for them, then the visited page whose title holds them.
        final SearchActivity screen = ContentScreens.openSearch(controller.get());
        final SearchView address = (SearchView) screen.findViewById(R.id.search_input);
        // The search view's inner text field, whose adapter rows reads.
        final AutoCompleteTextView field = NewerScreens.find(address, AutoCompleteTextView.class).get(0);
        field.requestFocus();
        // Passing false sets the text without submitting it.
        address.setQuery("panda", false);
        // Suggestions load asynchronously, so the row count is polled.
        Browsers.await(() -> rows(field).size() == 2);
        assertEquals("[web_search panda, Red pandas https://example.com/red-pandas]", rows(field).toString());

        // An address: the address itself, then the visited pages under it.
        address.setQuery("https://example.com/red", false);
        // The wait keys on the first row's prefix because the earlier query's list also has two
        // rows, so a count alone could pass too early.
        Browsers.await(() -> rows(field).toString().startsWith("[search Example"));
        assertEquals("[search Example https://example.com/red, Red pandas https://example.com/red-pandas]",
                rows(field).toString());

        // The visited page tapped in the list opens in the tab.
        field.getOnItemClickListener().onItemClick(null, null, 1, 1);
        // Position 1 is the visited-page row; the click above starts a screen, and its intent is
        // read here.
        final Intent picked = ContentScreens.nextScreen(screen);
        assertEquals(BrowserActivity.class.getName(), picked.getComponent().getClassName());
        // The picked intent is delivered to the running browser rather than started as a new
        // activity.
        controller.newIntent(picked);
        Browsers.idle();
        assertEquals("https://example.com/red-pandas", Browsers.platform(tab).getLastLoadedUrl());
    }

    /** The rows the address's suggestion list shows. */
    private static List<String> rows(AutoCompleteTextView field) {
        final List<String> rows = new ArrayList<String>();
        final ListAdapter adapter = field.getAdapter();
        // A null adapter ends the loop at once and gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each item is a cursor positioned on that row, and its columns are read by the
            // content store's indexes.
            final Cursor cursor = (Cursor) adapter.getItem(i);
            final String action = cursor.getString(BrowserSuggestContentStore.SUGGEST_COLUMN_INDEX_INTENT_ACTION);
            final String url = cursor.getString(BrowserSuggestContentStore.SUGGEST_COLUMN_INDEX_TEXT_2_URL);
            // Web-search rows get the prefix web_search, search rows get search, and other rows
            // get none. The first text line follows, then a space and the URL when one exists, so
            // a visited-page row reads as its title and then its address.
            rows.add((Intent.ACTION_WEB_SEARCH.equals(action) ? "web_search "
                    : Intent.ACTION_SEARCH.equals(action) ? "search " : "")
                    + cursor.getString(BrowserSuggestContentStore.SUGGEST_COLUMN_INDEX_TEXT_1)
                    + (url == null ? "" : " " + url));
        }
        return rows;
    }
}
