// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser;

public class BookmarkDialogFactory$1 extends com.amazon.slate.browser.BookmarkFolderListDialog$FolderPickerCallbackEvent {
    public BookmarkDialogFactory$1() {}
    public BookmarkDialogFactory$1(com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter a0, java.util.ArrayList a1, android.app.Activity a2) {}
    @Override
    public void onFolderSelected() {}
}
