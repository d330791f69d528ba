package com.amazon.slate.readinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import gen.base_module.R;

import org.chromium.chrome.browser.tab.TabLaunchType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages saved to the reading list from the right panel, listed on the start
 * page's reading list, opened and removed there; a page that is no web page is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class)
public class ReadingListJobTest {
    private SlateActivity mActivity;

    /** Opens the right panel from the menu button and picks an entry of its reading list menu. */
    private void readingListMenu(int item) {
        mActivity.findViewById(R.id.menu_button).performClick();
        SlateHost.settle(mActivity);
        mActivity.findViewById(R.id.right_panel_reading_list).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        SlateHost.settle(mActivity);
    }

    /** The rows the start page's reading list shows. */
    private List<View> rows() {
        SlateHost.idle();
        RecyclerView list = mActivity.findViewById(R.id.readinglist_recycler);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (View row : rows()) titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        return titles;
    }

    @Test
    public void savesListsOpensAndRemovesPages() throws Exception {
        mActivity = SlateHost.start("https://example.com/garden");
        readingListMenu(R.id.add_readinglist);
        mActivity.getTabCreator(false).launchUrl(TabLaunchType.FROM_LINK, "https://example.com/recipes");
        SlateHost.idle();
        readingListMenu(R.id.add_readinglist);
        mActivity.getTabCreator(false).launchUrl(TabLaunchType.FROM_LINK, "file:///sdcard/notes.html");
        SlateHost.idle();
        readingListMenu(R.id.add_readinglist);
        readingListMenu(R.id.view_readinglist);

        // Listed on the start page's reading list; the page that is no web page was refused.
        assertEquals("chrome-native://start-page/#readinglist", SlateHost.currentUrl(mActivity));
        List<String> titles = titles();
        assertTrue(titles.contains("https://example.com/garden"));
        assertTrue(titles.contains("https://example.com/recipes"));
        assertFalse(titles.contains("file:///sdcard/notes.html"));

        // Removed from its row.
        row("https://example.com/garden").findViewById(R.id.remove_button).performClick();
        assertFalse(titles().contains("https://example.com/garden"));
        assertTrue(titles().contains("https://example.com/recipes"));

        // Opened from its row.
        row("https://example.com/recipes").performClick();
        SlateHost.idle();
        assertEquals("https://example.com/recipes", SlateHost.currentUrl(mActivity));
    }

    private View row(String title) {
        for (View row : rows()) {
            if (title.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) return row;
        }
        throw new AssertionError("no row " + title + " in " + titles());
    }
}
