package com.amazon.slate.browser.startpage.bookmarks;

public class ImportOnboardingController$1 {
    public int $r8$classId;
    public java.lang.Object val$activity;
}
