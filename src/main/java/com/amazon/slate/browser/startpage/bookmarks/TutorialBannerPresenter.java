package com.amazon.slate.browser.startpage.bookmarks;

public class TutorialBannerPresenter {
    public void show() {}
    public void notifyRangeRemoved(int a0, int a1) {}
    public void destroy() {}
    public boolean mIsShown;
    public java.lang.Object mActiveTutorial;
    public static java.lang.Object NULL_TUTORIAL;
    public TutorialBannerPresenter() {}
    public TutorialBannerPresenter(java.util.List<java.lang.Object> a0) {}
}
