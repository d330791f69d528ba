package com.amazon.slate.browser.startpage.bookmarks;

public class BookmarkModelFacade$$ExternalSyntheticLambda1 {
}
