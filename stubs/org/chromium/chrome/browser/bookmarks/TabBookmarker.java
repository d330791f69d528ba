// Stand-in for the Chromium engine's org.chromium.chrome.browser.bookmarks.TabBookmarker (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.bookmarks;

public class TabBookmarker {
    public TabBookmarker() {}
    public TabBookmarker(org.chromium.chrome.browser.ChromeTabbedActivity a0, org.chromium.base.supplier.ObservableSupplierImpl a1, java.lang.Object a2, java.lang.Object a3, org.chromium.chrome.browser.bookmarks.BookmarkManagerOpenerImpl a4, java.lang.Object a5) {}
    public void addOrEditBookmark(org.chromium.chrome.browser.tab.Tab a0) {}
}
