/*
 * Decides whether a bookmarks-page tutorial banner should appear and drives a
 * TutorialBannerPresenter to show or hide it. The constructor subscribes to page content, and each
 * bookmark retrieval recomputes mShouldShow and posts a show-or-hide step to the current thread's
 * looper. init registers for bulk-mode changes and applies the latest mShouldShow. Turning bulk
 * mode on, or tapping the dismiss button wired in bind, calls dismiss, which stores a persistent
 * flag; after that isEnabled is false and retrievals never show the banner. destroy unregisters
 * both observers.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.os.Handler;
import android.view.View;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

import gen.base_module.R;

public final class BulkModeTutorial implements TutorialBannerPresenter$Tutorial, BulkModeHandler$Observer {
    public static final int VIEW_TYPE = R.layout.bookmark_bulk_mode_tutorial;

    public final BulkModeHandler mBulkModeHandler;
    public final BookmarksViewPolicy mPolicy;
    public final BookmarksPageContent mPageContent;
    public final BookmarksPageContent$Observer mObserver;

    public TutorialBannerPresenter mPresenter;
    /**
     * Result of the last retrieval check; false until the first retrieval, so an earlier init
     * hides the banner.
     */
    public boolean mShouldShow;

    public BulkModeTutorial(
            BulkModeHandler bulkModeHandler,
            BookmarksPageContent pageContent,
            BookmarksViewPolicy policy) {
        mBulkModeHandler = bulkModeHandler;
        mPolicy = policy;
        mPageContent = pageContent;
        mObserver = new BookmarksPageContent$Observer() {
            @Override
            public void onBookmarksRetrieved(int numBookmarks) {
                // Show only if not dismissed yet and some bookmark is neither the favorites
                // folder nor a synced one.
                boolean shouldShow = false;
                if (!isDismissed()) {
                    // An empty content list leaves shouldShow false.
                    for (Object content : mPageContent.mContents) {
                        BookmarkItem item = (BookmarkItem) content;
                        if (!mPolicy.mFavoritesModel.isFavoritesFolder(item)
                                && !item.mId.isSyncableId()) {
                            shouldShow = true;
                            break;
                        }
                    }
                }
                mShouldShow = shouldShow;
                // new Handler() binds to the calling thread's looper, so this callback must run on
                // a looper thread. The presenter is checked when the posted task runs, so one set
                // in the meantime is still used.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPresenter != null) {
                            if (mShouldShow) {
                                mPresenter.show();
                            } else {
                                hideBanner();
                            }
                        }
                    }
                });
            }
        };
        mPageContent.subscribeObserver(mObserver);
    }

    @Override
    public final int getViewType() {
        return VIEW_TYPE;
    }

    @Override
    public final boolean isEnabled() {
        // Reads the stored flag on every call, so a dismissal takes effect immediately.
        return !isDismissed();
    }

    @Override
    public final void setPresenter(TutorialBannerPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public final void init() {
        // setPresenter must come before init for the banner to be updated here; otherwise nothing
        // changes until the next retrieval.
        mBulkModeHandler.mObservers.addObserver(this);
        if (mPresenter != null) {
            if (mShouldShow) {
                mPresenter.show();
            } else {
                hideBanner();
            }
        }
    }

    @Override
    public final void bind(RecyclablePresenter$ViewHolder holder) {
        if (!(holder instanceof BulkModeTutorialViewHolder)) {
            DCheck.logException();
        }
        BulkModeTutorialViewHolder viewHolder = (BulkModeTutorialViewHolder) holder;
        viewHolder.mDismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public final void destroy() {
        mBulkModeHandler.mObservers.removeObserver(this);
        mPageContent.mObservers.removeObserver(mObserver);
    }

    @Override
    public final void onBulkStateChanged() {
        // Only turning bulk mode on dismisses; turning it off has no effect.
        if (mBulkModeHandler.mIsEnabled) {
            dismiss();
        }
    }

    private static boolean isDismissed() {
        return KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(
                "bookmark_bulk_mode_tutorial_dismissed", false);
    }

    /** Hides the banner, destroys the presenter and remembers the dismissal. */
    private void dismiss() {
        KeyValueStoreManager manager = KeyValueStoreManager$LazyHolder.INSTANCE;
        // An early return on an already-stored flag keeps the presenter from being destroyed
        // twice.
        if (manager.readBoolean("bookmark_bulk_mode_tutorial_dismissed", false)) {
            return;
        }
        // With no presenter set, only the flag is written.
        if (mPresenter != null) {
            hideBanner();
            mPresenter.destroy();
        }
        manager.writeBoolean("bookmark_bulk_mode_tutorial_dismissed", true);
    }

    private void hideBanner() {
        // Acts only when the banner is shown and a real tutorial is active. mIsShown is cleared
        // before the single item at position 0 is reported removed.
        if (mPresenter.mIsShown && mPresenter.mActiveTutorial != TutorialBannerPresenter.NULL_TUTORIAL) {
            mPresenter.mIsShown = false;
            mPresenter.notifyRangeRemoved(0, 1);
        }
    }

    public static final class BulkModeTutorialViewHolder extends RecyclablePresenter$ViewHolder {
        public final View mDismissButton;

        public BulkModeTutorialViewHolder(View view) {
            super(view);
            mDismissButton = view.findViewById(R.id.dismiss_button);
            // Both icons are forced visible regardless of the layout's defaults.
            view.findViewById(R.id.checked).setVisibility(View.VISIBLE);
            view.findViewById(R.id.unchecked).setVisibility(View.VISIBLE);
        }

        @Override
        public final void cleanUp() {
            // Clearing the listener stops a recycled view from dismissing this tutorial.
            mDismissButton.setOnClickListener(null);
        }
    }
}
