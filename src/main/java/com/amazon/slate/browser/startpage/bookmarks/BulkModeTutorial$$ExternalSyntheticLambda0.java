package com.amazon.slate.browser.startpage.bookmarks;

public class BulkModeTutorial$$ExternalSyntheticLambda0 {
}
