package com.amazon.slate.browser.startpage.bookmarks;

/** A tutorial that the bookmarks tab's banner shows (BulkModeTutorial, CloudBookmarksTutorial). */
public interface TutorialBannerPresenter$Tutorial {
    void bind(com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder a0);
    void destroy();
    int getViewType();
    void init();
    boolean isEnabled();
    void setPresenter(com.amazon.slate.browser.startpage.bookmarks.TutorialBannerPresenter a0);
}
