package com.amazon.slate.sidepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.Menu;
import android.widget.PopupMenu;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.StartPageJobTest;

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
 * The right panel's Bookmarks popup offers to add the page and to view the
 * bookmarks; once the page is bookmarked it offers to remove it; pinning a page puts it on the
 * start page, and then the popup offers to take it off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class RightPanelBookmarksJobTest {
    private SlateActivity mActivity;

    /** Opens the right panel's Bookmarks popup and gives the titles of the items it shows. */
    private List<String> popup() {
        ((androidx.drawerlayout.widget.DrawerLayout) mActivity.findViewById(R.id.drawer_layout)).closeDrawers();
        SlateHost.settle(mActivity);
        mActivity.findViewById(R.id.menu_button).performClick();
        SlateHost.settle(mActivity);
        mActivity.findViewById(R.id.right_panel_bookmarks).performClick();
        SlateHost.idle();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    private void choose(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        SlateHost.settle(mActivity);
    }

    @Test
    public void bookmarksPopupOffersAddViewRemoveAndPin() {
        mActivity = SlateHost.start("https://example.com/recipes");
        assertEquals(List.of("Add bookmark", "View bookmarks", "Pin current site"), popup());

        choose(R.id.add_bookmark);
        androidx.appcompat.app.AlertDialog add = (androidx.appcompat.app.AlertDialog)
                ((android.app.DialogFragment) mActivity.getFragmentManager()
                        .findFragmentByTag("STACKABLE_DIALOG_FRAGMENT_TAG")).getDialog();
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SlateHost.settle(mActivity);
        assertEquals(List.of("Remove bookmark", "View bookmarks"), popup());

        // Another page, pinned: it shows on the start page, and the popup offers to take it off.
        mActivity.getTabCreator(false).launchUrl(TabLaunchType.FROM_CHROME_UI, "https://kites.example/");
        SlateHost.settle(mActivity);
        assertEquals(List.of("Add bookmark", "View bookmarks", "Pin current site"), popup());
        choose(R.id.pin_current_site);
        assertEquals(List.of("Remove from start page", "View bookmarks"), popup());
        mActivity.getTabCreator(false).launchUrl(TabLaunchType.FROM_CHROME_UI, "chrome://start-page/");
        SlateHost.settle(mActivity);
        List<String> tiles = StartPageJobTest.texts(StartPageJobTest.startPage(mActivity).mContainer, R.id.home_page_favicon_text);
        assertTrue(tiles.toString(), tiles.contains("https://kites.example/"));
    }
}
