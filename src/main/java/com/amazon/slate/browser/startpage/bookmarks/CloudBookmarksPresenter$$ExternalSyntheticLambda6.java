package com.amazon.slate.browser.startpage.bookmarks;

public class CloudBookmarksPresenter$$ExternalSyntheticLambda6 {
    public com.amazon.slate.browser.startpage.bookmarks.CloudBookmarksPresenter f$0;
}
