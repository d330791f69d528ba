package com.amazon.slate.browser.startpage.bookmarks;

public class BookmarkImporter$$ExternalSyntheticLambda0 {
    public void onResult(int a0) {}
}
