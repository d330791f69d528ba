package com.amazon.slate.browser.startpage.bookmarks;

public class BookmarkModelFacade$AsyncDelegate$$ExternalSyntheticLambda0 {
}
