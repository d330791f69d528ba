// Stand-in for the Chromium engine's org.chromium.chrome.browser.bookmarks.BookmarkModel (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.bookmarks;

public class BookmarkModel extends org.chromium.chrome.browser.bookmarks.BookmarkBridge {
    public void addObserver(java.lang.Object a0) {}
    public boolean mIsNativeBookmarkModelLoaded;
}
