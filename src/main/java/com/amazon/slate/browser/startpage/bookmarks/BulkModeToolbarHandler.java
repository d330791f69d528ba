/*
 * Shows, hides and drives the toolbar used while bulk bookmark selection is active. The
 * constructor registers this handler as an observer of the BulkModeHandler and installs a size
 * observer. State changes then toggle the toolbar's visibility, and selection changes update its
 * count label. The toolbar view is inflated lazily on the first request and added to the container
 * once. Its stop, move and delete buttons each copy or drop the selection, then clear it, disable
 * bulk mode, notify observers and refresh the count. This handler is one of those observers, so
 * ending bulk mode from a button hides the toolbar.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.BookmarkDialogFactory;
import com.amazon.slate.browser.FolderSelectionCallback;
import com.amazon.slate.browser.BookmarkFolderListDialog;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.mostvisited.PinnedSitesProvider;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.chromium.base.ObserverList;

public final class BulkModeToolbarHandler implements BulkModeHandler$Observer {
    public final BulkModeHandler mBulkModeHandler;
    /**
     * Count label, null until getToolbarView inflates the layout; notifySizeChange checks for that
     * null.
     */
    public TextView mCount;
    public final ViewGroup mContainer;
    /**
     * Created once by getToolbarView and reused. The move and delete buttons take the Context for
     * their dialogs from it.
     */
    public View mToolbar;

    public BulkModeToolbarHandler(BulkModeHandler bulkModeHandler, ViewGroup container) {
        this.mBulkModeHandler = bulkModeHandler;
        bulkModeHandler.mObservers.addObserver(this);
        // Replaces any size observer set earlier, so only the most recently built toolbar handler
        // receives count updates.
        this.mBulkModeHandler.mSizeObserver = new BulkModeToolbarHandler$SizeObserver(this);
        this.mContainer = container;
    }

    public final View getToolbarView() {
        // Cached after the first call, so the layout is inflated and added to the container only
        // once.
        if (this.mToolbar != null) {
            return this.mToolbar;
        }
        ViewGroup viewGroup = this.mContainer;
        Context context = viewGroup.getContext();
        View inflate =
                LayoutInflater.from(context).inflate(R.layout.bookmark_bulk_mode_toolbar, null);
        this.mToolbar = inflate;
        inflate.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        context.getResources()
                                .getDimensionPixelSize(R.dimen.bookmarks_toolbar_height)));
        // Added on first inflation whatever the bulk state is; onBulkStateChanged sets its
        // visibility.
        viewGroup.addView(this.mToolbar);
        this.mCount = (TextView) inflate.findViewById(R.id.count);
        inflate.findViewById(R.id.bulk_stop)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public final void onClick(View v) {
                                BulkModeHandler bulkModeHandler = BulkModeToolbarHandler.this.mBulkModeHandler;
                                // Stop discards the selection without acting on it. The flag is
                                // cleared before observers run, so they see bulk mode as disabled.
                                bulkModeHandler.mSelectedBookmarks.clear();
                                bulkModeHandler.mIsEnabled = false;
                                ObserverList observerList = bulkModeHandler.mObservers;
                                Iterator iterator = observerList.iterator();
                                while (iterator.hasNext()) {
                                    ((BulkModeHandler$Observer) iterator.next()).onBulkStateChanged();
                                }
                                // Runs after the clear, so the count label shows 0.
                                bulkModeHandler.notifySizeChange();
                            }
                        });
        inflate.findViewById(R.id.bulk_move)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public final void onClick(View v) {
                                BulkModeHandler bulkModeHandler = BulkModeToolbarHandler.this.mBulkModeHandler;
                                View toolbar = BulkModeToolbarHandler.this.mToolbar;
                                // Without an inflated toolbar there is no Context for finding the
                                // activity, so nothing happens and the selection is kept.
                                if (toolbar == null) {
                                    return;
                                }
                                Activity unwrapActivityFromContext =
                                        SlateContextUtilities.unwrapActivityFromContext(
                                                toolbar.getContext());
                                BookmarkDialogFactory instance =
                                        BookmarkDialogFactory.getInstance();
                                // Copied before the shared set is cleared at the end of this
                                // listener. For example, three selected ids stay in this list
                                // after the set is emptied, so the dialog and its callback still
                                // have them.
                                ArrayList selectedBookmarks =
                                        new ArrayList(
                                                bulkModeHandler.mSelectedBookmarks);
                                if (!(unwrapActivityFromContext instanceof SlateActivity)) {
                                    DCheck.logException();
                                }
                                // The folder list dialog and its FolderSelectionCallback share the
                                // activity's bookmark model. The callback also receives the copied
                                // ids and the activity.
                                ChromiumBookmarkModelAdapter chromiumBookmarkModelAdapter =
                                        ((SlateActivity)
                                                        unwrapActivityFromContext)
                                                .mBookmarkModel;
                                BookmarkFolderListDialog newInstance =
                                        BookmarkFolderListDialog.newInstance(
                                                chromiumBookmarkModelAdapter,
                                                new FolderSelectionCallback(
                                                        chromiumBookmarkModelAdapter,
                                                        selectedBookmarks,
                                                        unwrapActivityFromContext),
                                                R.string.move);
                                // Selected bookmarks can't be moved into themselves.
                                Iterator it = selectedBookmarks.iterator();
                                while (it.hasNext()) {
                                    BookmarkId bookmarkId =
                                            (BookmarkId) it.next();
                                    newInstance.hideFolderId(bookmarkId);
                                }
                                PinnedSitesProvider initializedProvider =
                                        PinnedSitesProvider.getInitializedProvider();
                                // The favorites folder is hidden as a move target only once the
                                // pinned sites provider reports it is ready; otherwise it stays
                                // listed.
                                if (initializedProvider.isReadyToUse()) {
                                    BookmarkId favoritesFolder = initializedProvider.getFavoritesFolder();
                                    newInstance.hideFolderId(favoritesFolder);
                                }
                                newInstance.showDialog(
                                        "STACKABLE_DIALOG_FRAGMENT_TAG", unwrapActivityFromContext);
                                // The selection is cleared and bulk mode ended right after the
                                // dialog is shown, without waiting for the user's choice. The
                                // dialog works from the copied list.
                                bulkModeHandler.mSelectedBookmarks.clear();
                                bulkModeHandler.mIsEnabled = false;
                                ObserverList observerList = bulkModeHandler.mObservers;
                                Iterator iterator = observerList.iterator();
                                while (iterator.hasNext()) {
                                    ((BulkModeHandler$Observer) iterator.next()).onBulkStateChanged();
                                }
                                bulkModeHandler.notifySizeChange();
                            }
                        });
        inflate.findViewById(R.id.bulk_delete)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public final void onClick(View v) {
                                BulkModeHandler bulkModeHandler = BulkModeToolbarHandler.this.mBulkModeHandler;
                                View toolbar = BulkModeToolbarHandler.this.mToolbar;
                                if (toolbar == null) {
                                    return;
                                }
                                Activity unwrapActivityFromContext =
                                        SlateContextUtilities.unwrapActivityFromContext(
                                                toolbar.getContext());
                                BookmarkDialogFactory instance =
                                        BookmarkDialogFactory.getInstance();
                                // This copy lets the remove dialog keep its ids after the shared
                                // set is cleared below.
                                ArrayList selectedBookmarks =
                                        new ArrayList(
                                                bulkModeHandler.mSelectedBookmarks);
                                // The remove dialog is shown through the activity's fragment
                                // manager under the RemoveBookmarkAlert tag.
                                BookmarkDialogFactory.createRemoveBookmarkDialog(selectedBookmarks)
                                        .show(
                                                unwrapActivityFromContext.getFragmentManager(),
                                                "RemoveBookmarkAlert");
                                // As with move, bulk mode ends as soon as the dialog is shown,
                                // whatever the user decides later.
                                bulkModeHandler.mSelectedBookmarks.clear();
                                bulkModeHandler.mIsEnabled = false;
                                ObserverList observerList = bulkModeHandler.mObservers;
                                Iterator iterator = observerList.iterator();
                                while (iterator.hasNext()) {
                                    ((BulkModeHandler$Observer) iterator.next()).onBulkStateChanged();
                                }
                                bulkModeHandler.notifySizeChange();
                            }
                        });
        return this.mToolbar;
    }

    @Override // com.amazon.slate.browser.startpage.bookmarks.BulkModeHandler$Observer
    public final void onBulkStateChanged() {
        // getToolbarView inflates the toolbar on the first state change if it does not exist yet,
        // so even a change to disabled creates it, in a hidden state.
        if (this.mBulkModeHandler.mIsEnabled) {
            getToolbarView().setVisibility(View.VISIBLE);
        } else {
            getToolbarView().setVisibility(View.GONE);
        }
    }
}
