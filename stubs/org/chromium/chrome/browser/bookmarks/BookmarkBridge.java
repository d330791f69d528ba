// Stand-in for the Chromium engine's org.chromium.chrome.browser.bookmarks.BookmarkBridge (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.bookmarks;

public class BookmarkBridge {
    public void addObserver(org.chromium.chrome.browser.bookmarks.BookmarkModelObserver a0) {}
}
