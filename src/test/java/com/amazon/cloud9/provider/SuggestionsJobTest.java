package com.amazon.cloud9.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.database.Cursor;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.browsing.BrowserIntent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Typed text is answered with the visited pages it matches, a web search and the typed address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuggestionsJobTest {

    @Test
    public void typedTextSuggestsVisitedPagesSearchesAndAddresses() throws Exception {
        final ActivityController<BrowserActivity> controller = Browsers.start("https://example.com/red-pandas");
        final Tab tab = controller.get().getCurrentTab();
        Browsers.loadPage(tab, "https://example.com/red-pandas", "Red pandas");
        controller.newIntent(BrowserIntent.open(controller.get(), "https://example.org/otters"));
        Browsers.loadPage(tab, "https://example.org/otters", "Otters");
        controller.pause().stop();
        final BrowserProviderClient provider = BrowserProviderClient.getInstance();

        // Words: a web search for them, then the visited page whose title holds them.
        assertEquals("[web_search panda, Red pandas https://example.com/red-pandas]",
                rows(provider.findSuggestions("panda", 2)).toString());

        // An address: the address itself, then the visited pages under it.
        assertEquals("[search Example https://example.com/red, Red pandas https://example.com/red-pandas]",
                rows(provider.findSuggestions("https://example.com/red", 2)).toString());

        // A negative number of suggestions is refused.
        try {
            provider.findSuggestions("panda", -1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    private static List<String> rows(Cursor cursor) {
        final List<String> rows = new ArrayList<String>();
        try {
            for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
                final String action = cursor.getString(BrowserSuggestContentStore.SUGGEST_COLUMN_INDEX_INTENT_ACTION);
                final String url = cursor.getString(BrowserSuggestContentStore.SUGGEST_COLUMN_INDEX_TEXT_2_URL);
                rows.add((Intent.ACTION_WEB_SEARCH.equals(action) ? "web_search "
                        : Intent.ACTION_SEARCH.equals(action) ? "search " : "")
                        + cursor.getString(BrowserSuggestContentStore.SUGGEST_COLUMN_INDEX_TEXT_1)
                        + (url == null ? "" : " " + url));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
