/*
 * Handles the toolbar bookmark action for a tab. An already bookmarked tab, or an unavailable
 * pinned-sites provider, goes straight to ToggleBookmarkAction. Otherwise a popup anchored to the
 * bookmark button offers adding a bookmark or pinning the site. A static pinned-sites provider is
 * shared by all instances.
 */
package com.amazon.slate.browser.bookmark;

import android.widget.PopupMenu;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateActivityValueSupplier;
import com.amazon.slate.SlateActivityComponentSupplier;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.actions.ToggleBookmarkAction;
import com.amazon.slate.mostvisited.PinnedSitesProvider;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.chrome.browser.bookmarks.BookmarkManagerOpenerImpl;
import org.chromium.chrome.browser.bookmarks.TabBookmarker;
import org.chromium.chrome.browser.tab.Tab;

/**
 * This class enables bookmarking/unbookmarking a Tab instance
 * from UI code.
 */
public final class SlateTabBookmarker extends TabBookmarker {
    public final SlateActivity mSlateActivity;
    /**
     * Filled in lazily by addOrEditBookmark and reused by every instance once it has been
     * obtained.
     */
    public static PinnedSitesProvider sPinnedSitesProvider = null;

    public SlateTabBookmarker(
            SlateActivity activity,
            ObservableSupplierImpl modalDialogManagerSupplier,
            SlateActivityValueSupplier bookmarkSnackbarSupplier,
            SlateActivityComponentSupplier showSnackbarDelegate,
            BookmarkManagerOpenerImpl bookmarkManagerOpener,
            SlateActivityComponentSupplier privacyPreloadDelegate) {
        super(
                activity,
                modalDialogManagerSupplier,
                bookmarkSnackbarSupplier,
                showSnackbarDelegate,
                bookmarkManagerOpener,
                privacyPreloadDelegate);
        mSlateActivity = activity;
    }

    @Override
    public void addOrEditBookmark(Tab tab) {
        final ChromiumBookmarkModelAdapter bookmarkModel = mSlateActivity.mBookmarkModel;
        // A null or frozen tab, or a missing or unloaded model, makes the button do nothing.
        if (tab == null || tab.isFrozen() || bookmarkModel == null || !bookmarkModel.isLoaded()) {
            return;
        }

        BookmarkId existingId = bookmarkModel.getTabBookmarkId(tab);

        // For a tab that is already bookmarked, the toggle action runs directly and no menu is
        // shown.
        if (bookmarkModel.doesBookmarkExist(existingId)) {
            new ToggleBookmarkAction(tab, SlateActionSource.URL_BAR).run();
            return;
        }

        if (sPinnedSitesProvider == null) {
            sPinnedSitesProvider = PinnedSitesProvider.getInitializedProvider();
        }

        // Without a ready pinned-sites provider, pinning cannot be offered, so only the bookmark
        // action runs.
        if (sPinnedSitesProvider == null || !sPinnedSitesProvider.isReadyToUse()) {
            new ToggleBookmarkAction(tab, SlateActionSource.URL_BAR).run();
            return;
        }

        // The menu is anchored to the toolbar's bookmark button and built with the application
        // context.
        PopupMenu menu =
                new PopupMenu(
                        mSlateActivity.getApplicationContext(),
                        mSlateActivity.findViewById(R.id.bookmark_button));
        menu.inflate(R.menu.toolbar_bookmark_menu);
        menu.setOnMenuItemClickListener(
                item -> {
                    int id = item.getItemId();
                    // Adding runs the same toggle action as the fallback paths.
                    if (id == R.id.add_bookmark) {
                        new ToggleBookmarkAction(tab, SlateActionSource.URL_BAR).run();
                        return true;
                    } else if (id == R.id.pin_current_site) {
                        if (sPinnedSitesProvider == null) {
                            sPinnedSitesProvider = PinnedSitesProvider.getInitializedProvider();
                        }
                        // Readiness is checked again at click time; if the provider is not ready
                        // then, the pin is skipped but the histogram below still records the
                        // attempt.
                        if (sPinnedSitesProvider != null && sPinnedSitesProvider.isReadyToUse()) {
                            sPinnedSitesProvider.pinSiteFrom(tab);
                        }

                        RecordHistogram.recordCount100Histogram(
                                1, "PinnedSites.URLbar.PinSite");
                        return true;
                    }

                    // Any other menu id is left unconsumed.
                    return false;
                });
        menu.show();
    }
}
