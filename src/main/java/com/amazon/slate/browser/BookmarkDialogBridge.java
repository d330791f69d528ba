/*
 * Lets native code open bookmark dialogs on one static SlateActivity. setActivity must be called
 * first. Each dialog launcher returns without effect while that activity is null, but
 * launchHomeDeliverySettingsActivity has no such check. Bookmark id strings arriving from native
 * code are turned into BookmarkId objects before they reach the dialog classes. Two native methods
 * take a long context value, which the remove and move launchers also receive from native code.
 */
package com.amazon.slate.browser;

import android.text.TextUtils;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.settings.silkhome.RelatedArticlesSettingsActivity;

import java.util.ArrayList;
import java.util.List;

import org.chromium.base.annotations.CalledByNative;
import org.chromium.chrome.browser.bookmarks.BookmarkBridge;
import org.chromium.components.bookmarks.BookmarkId;

public class BookmarkDialogBridge {
    private static BookmarkDialogFactory sDialogFactory = BookmarkDialogFactory.getInstance();
    /**
     * Shared by every launcher; whichever activity was last passed to setActivity receives all
     * dialogs.
     */
    private static SlateActivity sActivity;
    
    @CalledByNative(value="")
    static void launchAddBookmarkFolderDialog() {
        // A null folder id maps to a null BookmarkId, so the dialog opens with no current folder.
        launchAddBookmarkFolderDialog(null);
    }
    
    @CalledByNative(value="")
    static void launchAddBookmarkFolderDialog(final String currentFolderId) {
        if (BookmarkDialogBridge.sActivity == null) {
            return;
        }
        // A null or empty currentFolderId yields a null BookmarkId.
        AddBookmarkFolderDialog.newInstance(getBookmarkIdFromString(currentFolderId)).showDialog("STACKABLE_DIALOG_FRAGMENT_TAG", BookmarkDialogBridge.sActivity);
    }
    
    @CalledByNative(value="")
    static void launchEditBookmarkDialog(final String id, final String title, final String url) {
        if (BookmarkDialogBridge.sActivity == null) {
            return;
        }
        EditBookmarkDialog.newInstance(getBookmarkIdFromString(id), title, url).showDialog("STACKABLE_DIALOG_FRAGMENT_TAG", BookmarkDialogBridge.sActivity);
    }
    
    @CalledByNative(value="")
    static void launchRemoveBookmarkDialog(final String[] ids, final long webUIContext) {
        if (BookmarkDialogBridge.sActivity == null) {
            return;
        }
        final List<BookmarkId> list = new ArrayList<BookmarkId>();
        // Builds one BookmarkId per input string in the same order; empty strings become null
        // entries.
        for (final String id : ids) {
            list.add(getBookmarkIdFromString(id));
        }
        // This alert is shown through the activity's fragment manager under its own tag, rather
        // than through showDialog.
        RemoveBookmarkAlert.newInstance(list, webUIContext).show(BookmarkDialogBridge.sActivity.getFragmentManager(), "RemoveBookmarkAlert");
    }
    
    @CalledByNative(value="")
    static void launchMoveBookmarkDialog(final String[] ids, final long webUIContext) {
        if (BookmarkDialogBridge.sActivity == null) {
            return;
        }
        final List<BookmarkId> list = new ArrayList<BookmarkId>();
        for (int i = 0; i < ids.length; ++i) {
            // Calls BookmarkId.getBookmarkIdFromString directly instead of the local helper, so
            // the step that maps empty strings to null is skipped here.
            list.add(BookmarkId.getBookmarkIdFromString(ids[i]));
        }
        final SlateActivity sActivity = BookmarkDialogBridge.sActivity;
        // The move dialog also needs the activity's Chromium bookmark model.
        final BookmarkBridge mBookmarkBridge = sActivity.mChromiumBookmarkModel;
        BookmarkDialogFactory.createMoveBookmarkDialog(sActivity, mBookmarkBridge, list, webUIContext).showDialog("STACKABLE_DIALOG_FRAGMENT_TAG", sActivity);
    }
    
    @CalledByNative(value="")
    static void launchHomeDeliverySettingsActivity(final String receivedDomains) {
        RelatedArticlesSettingsActivity.launchActivity(BookmarkDialogBridge.sActivity, receivedDomains);
    }
    
    public static void setActivity(final SlateActivity sActivity) {
        BookmarkDialogBridge.sActivity = sActivity;
    }
    
    /**
     * Returns null for null or empty input; otherwise it parses the string with BookmarkId.
     */
    private static BookmarkId getBookmarkIdFromString(final String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return BookmarkId.getBookmarkIdFromString(s);
    }
    
    protected static native void nativeClearSelectedItemsByIDInWebUI(final long p0, final String p1);
    
    protected static native void nativeClearSelectedItemsInWebUI(final long p0);
}
