// Stand-in for the Chromium engine's org.chromium.chrome.browser.bookmarks.BookmarkModelObserver (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.bookmarks;

public class BookmarkModelObserver {
    public void bookmarkModelChanged() {}
    public void bookmarkModelLoaded() {}
}
