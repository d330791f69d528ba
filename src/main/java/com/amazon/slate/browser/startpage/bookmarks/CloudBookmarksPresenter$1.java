package com.amazon.slate.browser.startpage.bookmarks;

public class CloudBookmarksPresenter$1 {
}
