package com.amazon.slate.browser.startpage.bookmarks;

public class ImportOnboardingController$$ExternalSyntheticLambda1 {
}
