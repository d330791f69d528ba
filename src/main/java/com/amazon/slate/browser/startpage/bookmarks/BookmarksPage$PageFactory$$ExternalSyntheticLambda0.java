package com.amazon.slate.browser.startpage.bookmarks;

public class BookmarksPage$PageFactory$$ExternalSyntheticLambda0 {
    public java.lang.Object f$0;
}
