// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.partnerbookmarks;

public class DefaultBookmarkController {
    public void initProviders(java.util.List a0) {}
    public java.util.ArrayList mPendingProviders;
    public DefaultBookmarkController() {}
    public DefaultBookmarkController(org.chromium.chrome.browser.bookmarks.BookmarkModel a0) {}
}
