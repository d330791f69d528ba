/*
 * Receives a folder load's outcome: either the folder item with its bookmarks, or a not-found
 * notice.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import com.amazon.slate.browser.bookmark.BookmarkItem;

import java.util.List;

public interface BookmarkModelFacade$FolderCallback {
    void onFolderLoaded(BookmarkItem bookmarkItem, List list);

    void onFolderNotFound();
}
