/*
 * Exercises the start page's History tab, with visits recorded straight into the history bridge's
 * static list. The @After clears that list so no visit carries into another test. One test types
 * into the search box and reads the shown titles and the empty message through StartPageJobTest's
 * helpers. The other resolves a deep link through the package manager, launches it and taps a
 * listed page. SlateHost.settle follows each change so the list reflects it before it is read.
 */
package com.amazon.slate.browser.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import gen.base_module.R;

import org.chromium.chrome.browser.document.ChromeLauncherActivity;
import org.chromium.chrome.browser.history.BrowsingHistoryBridge;
import org.chromium.url.GURL;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start page's History tab lists the browsing history; words typed in its
 * search box filter the list, its clear button shows all again, and words that match nothing show
 * the no-result message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class HistorySearchJobTest {
    @After
    public void tearDown() {
        // The visits are static, so they would otherwise stay for the next test.
        BrowsingHistoryBridge.sVisits.clear();
    }

    @Test
    public void searchFiltersTheHistoryAndClearShowsAllAgain() {
        BrowsingHistoryBridge.recordVisit(new GURL("https://otters.example/"), "Otters at dusk");
        BrowsingHistoryBridge.recordVisit(new GURL("https://kites.example/"), "Kites over the hills");
        SlateActivity activity = SlateHost.start("chrome-native://start-page/#history");
        SlateHost.settle(activity);
        View page = StartPageJobTest.startPage(activity).mContainer;
        // The later visit, kites, is expected first.
        assertEquals(Arrays.asList("Kites over the hills", "Otters at dusk"), StartPageJobTest.texts(page, R.id.title));

        EditText search = page.findViewById(R.id.search);
        // Upper case and surrounding spaces still match Otters at dusk, so the filter must ignore
        // case and trim the words.
        search.setText("  OTTERS ");
        SlateHost.settle(activity);
        assertEquals(List.of("Otters at dusk"), StartPageJobTest.texts(page, R.id.title));

        page.findViewById(R.id.search_clear).performClick();
        SlateHost.settle(activity);
        // The clear button empties the box and brings back both entries.
        assertEquals("", search.getText().toString());
        assertEquals(Arrays.asList("Kites over the hills", "Otters at dusk"), StartPageJobTest.texts(page, R.id.title));

        search.setText("badgers");
        SlateHost.settle(activity);
        // With no match, no title is shown and the one empty view holds the no-result string.
        assertEquals(List.of(), StartPageJobTest.texts(page, R.id.title));
        assertEquals(List.of(activity.getString(R.string.item_search_no_search_result)), StartPageJobTest.texts(page, R.id.empty));
    }

    /**
     * The start page's own deep link, from another app, resolves
     * to the tablet launcher, which opens its History tab. A touch on a listed page
     * opens it in the tab.
     */
    @Test
    public void silkDeepLinkFromAnotherAppOpensTheHistoryTab() {
        BrowsingHistoryBridge.recordVisit(new GURL("https://otters.example/"), "Otters at dusk");
        // The BROWSABLE category is what a link from another app carries; resolving it first
        // checks that the tablet launcher is among its handlers.
        Intent link = SlateHost.view("silk://start-page/#history").addCategory(Intent.CATEGORY_BROWSABLE);
        List<String> handlers = new ArrayList<>();
        for (ResolveInfo handler : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0)) {
            handlers.add(handler.activityInfo.name);
        }
        assertTrue(handlers.toString(), handlers.contains(ChromeLauncherActivity.class.getName()));
        SlateActivity activity = SlateHost.launch(link).get();
        SlateHost.settle(activity);
        // The launched start page selects the History tab that the address fragment names.
        assertEquals(StartPageTab$Type.HISTORY, StartPageJobTest.startPage(activity).mTabManager.mCurrentTabType);
        assertEquals(List.of("Otters at dusk"), StartPageJobTest.texts(StartPageJobTest.startPage(activity).mContainer, R.id.title));

        RecyclerView list = StartPageJobTest.startPage(activity).mContainer.findViewById(R.id.recycler);
        // find returns the view showing the text; findContainingItemView climbs to its row so the
        // tap lands on the list item.
        SlateHost.tap(activity, list.findContainingItemView(SlateHost.find(list, "Otters at dusk")));
        assertEquals("https://otters.example/", SlateHost.currentUrl(activity));
    }
}
