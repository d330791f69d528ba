/*
 * Handles popup-menu clicks for the single bookmark item it was built with. It branches on the
 * menu item id to edit, move to favorites, remove, open in a new tab, copy or share, using the
 * builder's dialog factory, start-page utilities and activity. A handled click returns true, and
 * an unknown id returns false.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.BookmarkDialogFactory;
import com.amazon.slate.browser.EditBookmarkDialog;
import com.amazon.slate.browser.ShareController;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.bookmark.BookmarkModel;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.mostvisited.PinnedSitesProvider;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;

/**
 * Listener for menu item clicks on bookmarks.
 *
 */
public final class BookmarkMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

  /** Bookmark item on which the menu was initiated */
  public final BookmarkItem mItem;

  public final BookmarkMenuBuilder mBuilder;

  public BookmarkMenuItemClickListener(BookmarkMenuBuilder builder, BookmarkItem bookmarkItem) {
    mBuilder = builder;
    mItem = bookmarkItem;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    BookmarkDialogFactory mDialogFactory = mBuilder.mDialogFactory;
    StartPageUtilsDelegate startPageUtils = mBuilder.mStartPageUtils;
    // The edit dialog gets the id, URL and title in a Bundle. A null URL or title becomes an empty
    // string, but a missing id stays null.
    if (item.getItemId() == R.id.edit) {
      BookmarkId id = mItem.mId;
      EditBookmarkDialog dialog = new EditBookmarkDialog();
      // The capacity of 3 matches the three entries put below.
      Bundle bundle = new Bundle(3);
      bundle.putString("bookmarkId", id != null ? id.mUnderlyingIdentifier : null);
      bundle.putString("url", mItem.mUrl == null ? "" : mItem.mUrl);
      bundle.putString("title", mItem.mTitle == null ? "" : mItem.mTitle);
      dialog.setArguments(bundle);
      dialog.showDialog("STACKABLE_DIALOG_FRAGMENT_TAG", mBuilder.mActivity);
      SlateNativeStartPage.emitMetricCount(1, "BookmarksClicks_edit");
      return true;
    } else if (item.getItemId() == R.id.move_to_favorites) {
      PinnedSitesProvider provider = PinnedSitesProvider.getInitializedProvider();
      BookmarkId id = mItem.mId;
      // A missing favorites folder is logged through DCheck, and the move still goes ahead.
      if (!provider.doesFavoritesFolderExist()) {
        DCheck.logException();
      }
      BookmarkModel bookmarkModel = provider.mBookmarkModel;
      // Using the child count as the index appends the bookmark last; with 4 children already
      // pinned it goes to index 4.
      bookmarkModel.moveBookmark(
          id, provider.mPinnedFolderId, bookmarkModel.getChildCount(provider.mPinnedFolderId));
      RecordHistogram.recordCount100Histogram(1, "PinnedSites.MovedToFavorites");
      return true;
    } else if (item.getItemId() == R.id.remove) {
      // Removal goes through a confirmation dialog from the start-page utilities rather than
      // deleting here.
      startPageUtils.showRemoveBookmarkDialog(mDialogFactory, mItem.mId);
      SlateNativeStartPage.emitMetricCount(1, "BookmarksClicks_delete");
      return true;
    } else if (item.getItemId() == R.id.open_in_new_tab) {
      startPageUtils.loadUrlInNewTab(mItem.mUrl);
      return true;
    } else if (item.getItemId() == R.id.copy) {
      startPageUtils.copyLink(mItem.mTitle, mItem.mUrl);
      return true;
    } else if (item.getItemId() == R.id.share) {
      new ShareController().shareUrl(mItem.mTitle, mItem.mUrl);
      SlateNativeStartPage.emitMetricCount(1, "BookmarksClicks_share");
      return true;
    }
    // Returning false leaves any other menu id unhandled by this listener.
    return false;
  }
}
