/*
 * Common contract for deleting a bookmark and loading a folder, implemented both synchronously and
 * on a worker thread.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import com.amazon.slate.browser.bookmark.BookmarkId;

/** Operations performed on a bookmark model. */
public interface BookmarkModelFacade$Delegate {
    void deleteBookmark(BookmarkId bookmarkId);

    void loadFolder(BookmarkId bookmarkId, BookmarkModelFacade$FolderCallback folderCallback);
}
