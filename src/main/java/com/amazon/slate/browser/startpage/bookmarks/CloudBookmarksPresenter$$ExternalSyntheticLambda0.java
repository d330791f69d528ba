package com.amazon.slate.browser.startpage.bookmarks;

public class CloudBookmarksPresenter$$ExternalSyntheticLambda0 {
}
