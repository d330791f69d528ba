package com.amazon.slate.browser.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupMenu;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.mostvisited.MostVisitedProvider;
import com.amazon.slate.mostvisited.PinnedSitesProvider;

import gen.base_module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The toolbar's star, touched on a page without a bookmark, offers to bookmark the page or
 * pin its site; touched on a bookmarked page, it removes the bookmark. The star shows which it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class BookmarkButtonJobTest {
    private SlateActivity mActivity;

    private boolean bookmarked() {
        ChromiumBookmarkModelAdapter model = mActivity.mBookmarkModel;
        return model.doesBookmarkExist(model.getTabBookmarkId(mActivity.getActivityTab()));
    }

    /** Touches the star and picks the item of the popup it shows. */
    private void starMenu(View star, int item) {
        SlateHost.tap(mActivity, star);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu != null && shadowOf(menu).isShowing());
        assertEquals("Add bookmark", menu.getMenu().findItem(R.id.add_bookmark).getTitle().toString());
        assertEquals("Pin current site", menu.getMenu().findItem(R.id.pin_current_site).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        menu.dismiss();
        SlateHost.idle();
    }

    @Test
    public void theStarBookmarksPinsAndUnbookmarksTheCurrentPage() {
        mActivity = SlateHost.start("https://example.com/garden");
        View star = mActivity.findViewById(R.id.bookmark_button);
        assertFalse(star.isSelected());

        starMenu(star, R.id.add_bookmark);
        assertTrue(bookmarked());
        assertTrue(star.isSelected());

        // Touched on the bookmarked page, the star removes its bookmark at once.
        SlateHost.tap(mActivity, star);
        assertFalse(bookmarked());
        assertFalse(star.isSelected());

        // Pinned, the site is among the start page's pinned sites.
        starMenu(star, R.id.pin_current_site);
        assertEquals("https://example.com/garden",
                ((MostVisitedProvider.MostVisitedSite) PinnedSitesProvider.getInitializedProvider().getSitesAsMostVisited().get(0)).mUrl);
    }
}
