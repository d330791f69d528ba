/*
 * Runs bookmark operations directly on the calling thread against one BookmarkModel. It is used on
 * its own for the local model and, inside AsyncDelegate, on the worker thread for the cloud model.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.bookmark.BookmarkModel;

public final class BookmarkModelFacade$SequentialDelegate implements BookmarkModelFacade$Delegate {
    public final BookmarkModel mModel;

    public BookmarkModelFacade$SequentialDelegate(BookmarkModel bookmarkModel) {
        this.mModel = bookmarkModel;
    }

    @Override // com.amazon.slate.browser.startpage.bookmarks.BookmarkModelFacade$Delegate
    public final void deleteBookmark(BookmarkId bookmarkId) {
        this.mModel.deleteBookmark(bookmarkId);
    }

    @Override // com.amazon.slate.browser.startpage.bookmarks.BookmarkModelFacade$Delegate
    public final void loadFolder(BookmarkId bookmarkId, BookmarkModelFacade$FolderCallback folderCallback) {
        BookmarkModel bookmarkModel = this.mModel;
        // Only logs, and the lookup continues on an unloaded model.
        if (!bookmarkModel.isLoaded()) {
            DCheck.logException("BookmarkModel not loaded");
        }
        BookmarkItem bookmarkById = bookmarkModel.getBookmarkById(bookmarkId);
        // A folder counts as found only if the model has a default folder id and the requested id
        // is either that id or an existing item marked as a folder. For example, a plain
        // bookmark's id fails and gets onFolderNotFound. The default folder id succeeds even when
        // getBookmarkById returns null, in which case a null item is passed on.
        if (bookmarkModel.getDefaultFolderId() == null
                || !(bookmarkModel.getDefaultFolderId().equals(bookmarkId)
                        || (bookmarkById != null && bookmarkById.mIsFolder))) {
            folderCallback.onFolderNotFound();
        } else {
            folderCallback.onFolderLoaded(bookmarkById, bookmarkModel.getBookmarksForFolder(bookmarkId));
        }
    }
}
