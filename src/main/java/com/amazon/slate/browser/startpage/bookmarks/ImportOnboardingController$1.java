// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.bookmarks;

public class ImportOnboardingController$1 {
    public int $r8$classId;
    public androidx.fragment.app.FragmentActivity val$activity;
    public ImportOnboardingController$1() {}
    public ImportOnboardingController$1(android.app.Activity a0, int a1) {}
}
