package com.amazon.slate.browser.startpage.bookmarks;

public class CloudBookmarksTutorial$$ExternalSyntheticLambda0 {
}
