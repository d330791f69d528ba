package com.amazon.slate.browser.startpage.bookmarks;

public class BookmarksPageContent$$ExternalSyntheticLambda1 {
    public void run() {}
}
