/*
 * Shows the folder currently loaded in the shared bookmarks content as list rows, or a single
 * placeholder row when that folder is empty. It keeps one ItemViewState per bookmark id, so a
 * row's state survives holder recycling, and each state's binder moves to whichever holder
 * currently shows it. init registers reload observers on both bookmark models and starts loading
 * the local model. updateState picks the folder from a saved state string, and onDestroy tears
 * down the observers, models, worker thread and any pending import timing.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.bookmark.BookmarkModel$ChangeObserver;
import com.amazon.slate.browser.bookmark.FavoritesModel;
import com.amazon.slate.browser.startpage.LargeIconWrapper;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

import gen.base_module.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

public final class BookmarksPage extends RecyclablePresenter {
    /**
     * A layout resource id doubles as the view type; the page factory registers the empty holder
     * under this same key.
     */
    public static final int EMPTY_VIEW_TYPE = R.layout.empty_list_page;

    public final LargeIconWrapper mLargeIconWrapper;
    // View states cached by bookmark id.
    public final HashMap<Object, ItemViewState> mViewStateCache = new HashMap<>();

    public final BookmarksPageContent mContent;
    public final BookmarksViewPolicy mPolicy;
    public final BulkModeHandler mBulkModeHandler;
    public final BookmarkImporter mImporter;
    public final StartPageUtilsDelegate mStartPageUtils;

    public BookmarksPage(
            Context context,
            StartPageUtilsDelegate utils,
            ViewGroup topContainer,
            BulkModeHandler bulkModeHandler,
            BookmarksViewPolicy policy,
            BookmarksPageContent content,
            BookmarkImporter importer) {
        super(new StartPageMetricReporter("Bookmarks"));
        mBulkModeHandler = bulkModeHandler;
        mPolicy = policy;
        mStartPageUtils = utils;
        mImporter = importer;

        mLargeIconWrapper = new LargeIconWrapper(context);
        new BulkModeToolbarHandler(mBulkModeHandler, topContainer);

        mContent = content;
        // When the content reports a change at a position, rows from 0 are refreshed over a length
        // of at least 1, and the new size counts the placeholder. For example, position 0 with 5
        // items gives notifyContentChanged(0, 1, 5), and position 3 with no items gives (0, 3, 1).
        mContent.subscribeObserver(position -> {
            int size = Math.max(position, 1);
            int contentSizeAfterInsert = mContent.mContents.size() > 0 ? mContent.mContents.size() : 1;
            notifyContentChanged(0, size, contentSizeAfterInsert);
            notifyContentReady();
        });
    }

    @Override
    public final void bindViewHolder(RecyclablePresenter$ViewHolder holder, int i) {
        if (i < 0) {
            return;
        }

        if (holder.getItemViewType() == EMPTY_VIEW_TYPE) {
            // DCheck.logException only records the type mismatch; the cast on the next line still
            // runs.
            if (!(holder instanceof BookmarksPage$EmptyViewHolder)) {
                DCheck.logException();
            }
            BookmarksPage$EmptyViewHolder emptyViewHolder = (BookmarksPage$EmptyViewHolder) holder;
            // The placeholder text depends on whether the contents are search results: a
            // no-matches message for a search, otherwise an empty-folder message.
            int messageId = mContent.mIsSearchResult ? R.string.item_search_no_search_result
                                        : R.string.bookmarks_in_folder_none_present;
            emptyViewHolder.mTextPlaceHolder.setText(messageId);
            return;
        }
        if (!(holder instanceof ItemViewHolder)) {
            DCheck.logException();
        }
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        View menuButton = itemViewHolder.mMenuButton;
        // The state comes from the id cache, so the holder shows the same selection and menu state
        // the item had when it was last bound.
        ItemViewState viewState = getBookmarkViewStateAt(i);
        itemViewHolder.mCurrentState = viewState;
        itemViewHolder.mTitle.setText(viewState.mItem.mTitle);
        itemViewHolder.setBulkSelectButtonContentDescription(viewState, itemViewHolder.mIconArea, false);
        itemViewHolder.updateBulkModeStateUI();

        // Detach the binder from the holder it was previously bound to.
        ItemViewState$Binder binder = viewState.mBinder;
        // Each state has a single binder that follows it from holder to holder; the previous
        // holder is cleaned up first, so only one holder is attached to the binder at a time.
        if (binder.mCurrentViewHolder != null) {
            binder.mCurrentViewHolder.cleanUp();
        }
        binder.mCurrentViewHolder = itemViewHolder;

        // INVISIBLE rather than GONE keeps the button's space, so rows line up the same whether or
        // not the item is editable.
        if (binder.mViewState.mShouldShowEditMenu) {
            menuButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.INVISIBLE);
        }

        // onBind runs last, after the binder already points at this holder.
        binder.onBind();
    }

    /**
     * Looks up the cached state by item id and creates it on first use. On a cache hit, the stored
     * item is replaced with the current one, so fields from the latest load show while the rest of
     * the state is kept.
     */
    public final ItemViewState getBookmarkViewStateAt(int index) {
        BookmarkItem item = null;
        ArrayList<BookmarkItem> contents = mContent.mContents;
        if (index >= 0 && index < contents.size()) {
            item = contents.get(index);
        }
        DCheck.isNotNull(item);

        ItemViewState state = item != null ? mViewStateCache.get(item.mId) : null;
        if (state == null) {
            state = new ItemViewState(item,
                                      mBulkModeHandler,
                                      mStartPageUtils,
                                      mPolicy,
                                      mLargeIconWrapper);
            mViewStateCache.put(item.mId, state);
        } else {
            state.mItem = item;
        }

        return state;
    }

    @Override
    public final int getItemViewTypeAt(int index) {
        // Handle empty view placeholder
        if (index < 0) {
            // With no contents, getSize is 1, so index 0 maps to the placeholder type; otherwise
            // the item's folder flag chooses the folder or bookmark type.
            return -1;
        } else if (mContent.mContents.size() < 1) {
            return EMPTY_VIEW_TYPE;
        }
        ItemViewState item = getBookmarkViewStateAt(index);
        return item.mItem.mIsFolder ? ItemViewHolder.FOLDER_VIEW_TYPE :
                                                   ItemViewHolder.BOOKMARK_VIEW_TYPE;
    }

    @Override
    public final int getSize() {
        // An empty folder still reports one row, the placeholder.
        return mContent.mContents.size() > 0 ? mContent.mContents.size() : 1;
    }

    @Override
    public final void init() {
        notifyInitStarted();
        BookmarkModelFacade modelFacade = mContent.mModelFacade;
        // Reload the shown folder whenever either bookmark model changes.
        BookmarkModel$ChangeObserver observer = () -> mContent.reloadCurrentFolder();
        modelFacade.mLocalModel.mChangeObservers.addObserver(observer);
        modelFacade.mCloudModel.mChangeObservers.addObserver(observer);
        BookmarksPageContent$ReloadRunnable onLoaded =
                new BookmarksPageContent$ReloadRunnable(mContent);
        // Only the local model is loaded here; the reload runnable on the shared content is handed
        // to the load task.
        modelFacade.mLocalModel.load(
                new BookmarkModelFacade$Task(modelFacade, 0, onLoaded));
    }

    @Override
    public final boolean isShown() {
        return true;
    }

    @Override
    public final void onDestroy() {
        // The favorites model is unsubscribed and the content observers are cleared before the
        // models are destroyed and the worker thread quits, so no change notices reach this page
        // during teardown.
        FavoritesModel favoritesModel = mPolicy.mFavoritesModel;
        favoritesModel.mPinnedSitesProvider.mObservers.removeObserver(favoritesModel);

        mContent.mObservers.clear();
        BookmarkModelFacade modelFacade = mContent.mModelFacade;
        modelFacade.mLocalModel.destroy();
        modelFacade.mCloudModel.destroy();
        modelFacade.mWorkerThread.quit();

        // Any open sync request for the activity is ended. If an import was still being timed, its
        // timeline id is cleared and the elapsed time is recorded as a cancelled perceived-latency
        // event, so a later call records nothing.
        mImporter.mSyncController.endRequest(mImporter.mUtils.getSlateActivity());
        Long timelineId = mImporter.mTimelineId;
        if (timelineId == null) {
            return;
        }
        mImporter.mTimelineId = null;
        mImporter.mPerceivedLatencyTracker.recordElapsedTimeForEventInMs(
                timelineId, "PerceivedLatency.Cancelled");
    }

    @Override
    public final void updateState(String prefString) {
        // The state string has the form folderId=<URL-encoded id>; for example, folderId=a%2Fb
        // decodes to a/b. Any other string, or a decode failure, leaves folderId empty and falls
        // back to the model's default folder.
        String folderId = "";
        if (!TextUtils.isEmpty(prefString) && prefString.startsWith("folderId=")) {
            String encodedId = prefString.substring("folderId=".length());
            try {
                folderId =
                        URLDecoder.decode(encodedId, Charset.defaultCharset().name());
            } catch (UnsupportedEncodingException ex) {
                // Falls back to the default folder.
            }
        }
        if (TextUtils.isEmpty(folderId)) {
            BookmarkId defaultFolderId = mContent.mModelFacade.mLocalModel.getDefaultFolderId();
            // If the default folder id or the parsed id is null, no folder is loaded and the
            // current contents stay as they are.
            if (defaultFolderId != null) {
                mContent.loadFolder(defaultFolderId);
            }
        } else {
            BookmarkId bookmarkId = BookmarkId.getFromString(folderId);
            if (bookmarkId != null) {
                mContent.loadFolder(bookmarkId);
            }
        }
    }
}
