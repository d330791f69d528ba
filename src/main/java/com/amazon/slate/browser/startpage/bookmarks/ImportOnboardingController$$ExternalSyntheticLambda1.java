// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.bookmarks;

public class ImportOnboardingController$$ExternalSyntheticLambda1 implements java.lang.Runnable {
    public ImportOnboardingController$$ExternalSyntheticLambda1() {}
    public ImportOnboardingController$$ExternalSyntheticLambda1(com.amazon.slate.browser.startpage.bookmarks.ImportOnboardingController a0, com.amazon.slate.browser.startpage.bookmarks.ImportOnboardingController$Listener a1, int a2) {}
    @Override
    public void run() {}
}
