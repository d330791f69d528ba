package com.amazon.slate.browser.startpage.bookmarks;

public class BookmarkMenuBuilder$$ExternalSyntheticLambda0 {
}
