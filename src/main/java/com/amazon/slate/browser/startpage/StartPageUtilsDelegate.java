package com.amazon.slate.browser.startpage;

import android.content.res.Configuration;
import android.view.View;
import android.widget.PopupMenu;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.browser.BookmarkDialogFactory;
import com.amazon.slate.browser.bookmark.BookmarkId;

import org.chromium.chrome.browser.tab.Tab;

/**
 * Delegate interface that holds implementation specific functionality for the start page.
 */
public interface StartPageUtilsDelegate {
    /** Takes an action based on internal state. */
    void updateState(String actionId);

    /** Loads the given url in the current tab. */
    void loadUrl(String url);

    /** Loads the given url in a new tab. */
    void loadUrlInNewTab(String url);

    /** Opens a long press menu for the given url. */
    PopupMenu showLongPressMenu(View anchorView, final String url);

    /**
     * Same as the two-argument overload, but also passes a title for the link.
     */
    PopupMenu showLongPressMenu(final View anchorView, final String url, final String title);

    /**
     * Also passes a string id that identifies where the link came from.
     */
    PopupMenu showLongPressMenu(
            final View anchorView, final String url, final String title, final String sourceId);

    /**
     * The source is given as an int array instead of a single string id.
     */
    PopupMenu showLongPressMenu(
            final View anchorView, final String url, final int[] sourceIdArray);

    /**
     * The source is a bookmark id, for links opened from bookmarks.
     */
    PopupMenu showLongPressMenu(
            final View anchorView, final String url, final BookmarkId sourceId);

    /** Opens a dialog to confirm if the bookmark should be removed. */
    void showRemoveBookmarkDialog(
            BookmarkDialogFactory bookmarkDialogFactory, BookmarkId bookmarkId);

    /** Gets the {@link Tab} for the Slate browser activity. */
    Tab getBrowserTab();

    /** Reloads the browser tab. */
    void reloadBrowserTab();

    /** Copies the link to the clipboard. */
    void copyLink(String linkUrl, String clipboardLabel);

    /** Called when the configuration changes. */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * Returns the activity that hosts the start page.
     */
    SlateActivity getSlateActivity();
}
