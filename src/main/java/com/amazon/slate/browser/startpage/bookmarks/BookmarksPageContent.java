/*
 * Keeps the sorted list of bookmarks shown for one folder and tells subscribed observers whenever
 * that list is replaced. loadFolder records the requested folder id and chooses a delegate: the
 * cloud one for syncable ids, the local one otherwise. It hands that delegate a callback. On
 * success the callback stores the folder item and passes the children to setContents; if the
 * folder is missing, it retries with the local model's default folder. setContents copies the
 * items, sorts them by the persisted sort order and notifies observers with the old size.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.startpage.PersistentSortBy;
import com.amazon.slate.metrics.MetricReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.chromium.base.ObserverList;

public final class BookmarksPageContent {
    /**
     * Id of the folder last requested by loadFolder, null before the first load. It is set before
     * the delegate answers, so callbacks read the most recent request.
     */
    public BookmarkId mCurrentFolderId;
    public BookmarkItem mCurrentFolderItem;
    /**
     * Bookmarks currently shown. setContents replaces the whole list and keeps it in the current
     * comparator's order.
     */
    public final ArrayList mContents = new ArrayList();
    public final BookmarkModelFacade mModelFacade;
    public final ObserverList mObservers = new ObserverList();
    public boolean mIsSearchResult;
    public final MetricReporter mMetricReporter;
    public final PersistentSortBy mSortOrder;

    public BookmarksPageContent(MetricReporter metricReporter, BookmarkModelFacade modelFacade) {
        this.mMetricReporter = metricReporter;
        // The sort order is built with the BOOKMARKS tag and a BookmarkComparatorFactory;
        // setContents sorts with whatever comparator it reports as current.
        this.mSortOrder = new PersistentSortBy("BOOKMARKS", new BookmarkComparatorFactory());
        this.mModelFacade = modelFacade;
    }

    public final void loadFolder(BookmarkId folderId) {
        this.mCurrentFolderId = folderId;
        this.mIsSearchResult = false;
        BookmarkModelFacade$FolderCallback callback =
                new BookmarkModelFacade$FolderCallback() {
                    @Override
                    public final void onFolderLoaded(BookmarkItem folder, List bookmarks) {
                        BookmarksPageContent.this.mCurrentFolderItem = folder;
                        BookmarkId currentFolderId = BookmarksPageContent.this.mCurrentFolderId;
                        BookmarksPageContent bookmarksPageContent = BookmarksPageContent.this;
                        // The child count metric is emitted only for syncable folders. The id is
                        // read when the callback runs, so a later loadFolder call changes which id
                        // is checked.
                        if (currentFolderId != null && currentFolderId.isSyncableId()) {
                            int size = bookmarks.size();
                            bookmarksPageContent.mMetricReporter.emitMetric(
                                    size, "ImportedCloudBookmarks.NumChildrenInCurrentFolder");
                        }
                        BookmarksPageContent.this.setContents(bookmarks);
                    }

                    @Override
                    public final void onFolderNotFound() {
                        BookmarksPageContent bookmarksPageContent = BookmarksPageContent.this;
                        BookmarkModelFacade bookmarkModelFacade = bookmarksPageContent.mModelFacade;
                        BookmarkId currentFolderId = BookmarksPageContent.this.mCurrentFolderId;
                        BookmarkId defaultFolderId =
                                bookmarkModelFacade.mLocalModel.getDefaultFolderId();
                        // The fallback stops when there is no default folder, or when the missing
                        // folder already was the default; otherwise this would recurse without
                        // end. Observers then receive an empty list.
                        if (defaultFolderId == null || defaultFolderId.equals(currentFolderId)) {
                            DCheck.logException("Couldn't load default folder contents");
                            BookmarksPageContent.this.setContents(new ArrayList());
                            return;
                        }
                        // Fall back to the default folder.
                        bookmarksPageContent.loadFolder(
                                bookmarkModelFacade.mLocalModel.getDefaultFolderId());
                    }
                };
        // Syncable ids are served by the cloud delegate, all others by the local one.
        BookmarkModelFacade$Delegate delegate;
        if (this.mCurrentFolderId != null && this.mCurrentFolderId.isSyncableId()) {
            delegate = this.mModelFacade.mCloudDelegate;
        } else {
            delegate = this.mModelFacade.mLocalDelegate;
        }
        delegate.loadFolder(
                        this.mCurrentFolderId,
                        callback);
    }

    public final void reloadCurrentFolder() {
        BookmarkId currentFolderId = this.mCurrentFolderId;
        // With no folder loaded yet, the local model's default folder is used. If that is also
        // null, nothing loads and observers are not notified.
        if (currentFolderId == null) {
            currentFolderId = this.mModelFacade.mLocalModel.getDefaultFolderId();
        }
        if (currentFolderId == null) {
            return;
        }
        loadFolder(currentFolderId);
    }

    public final void setContents(List newContents) {
        // The size is captured before clearing so observers get the previous count. For example,
        // if 5 old items are replaced by 3, observers receive onBookmarksRetrieved(5).
        int oldSize = this.mContents.size();
        this.mContents.clear();
        this.mContents.addAll(newContents);
        // Sorting uses the comparator that is current when this runs, so a changed sort order
        // takes effect on the next setContents call.
        Collections.sort(
                this.mContents,
                this.mSortOrder.getCurrentComparator());
        ObserverList observerList = this.mObservers;
        Iterator iterator = observerList.iterator();
        while (iterator.hasNext()) {
            ((BookmarksPageContent$Observer) iterator.next()).onBookmarksRetrieved(oldSize);
        }
    }

    public final void subscribeObserver(BookmarksPageContent$Observer observer) {
        this.mObservers.addObserver(observer);
    }
}
