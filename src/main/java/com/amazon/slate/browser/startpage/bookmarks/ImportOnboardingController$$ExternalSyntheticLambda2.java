// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.bookmarks;

public class ImportOnboardingController$$ExternalSyntheticLambda2 implements java.lang.Runnable {
    @Override
    public void run() {}
}
