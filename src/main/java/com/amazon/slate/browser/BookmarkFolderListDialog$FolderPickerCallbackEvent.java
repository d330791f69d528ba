package com.amazon.slate.browser;

import com.amazon.slate.browser.bookmark.BookmarkId;

/**
 * This is the event for BookmarkFolderListDialog callback
 * after clicking on save button (positive button).
 * This class tracks and handles what to do for specifics when
 * folder is selected by a user.
 */
public abstract class BookmarkFolderListDialog$FolderPickerCallbackEvent {
    /**
     * Runs when the positive button is tapped. mFolderIdSelection may be null if no row was
     * tapped.
     */
    public abstract void onFolderSelected();

    public BookmarkId mFolderIdSelection;
    public String mTitle;
}
