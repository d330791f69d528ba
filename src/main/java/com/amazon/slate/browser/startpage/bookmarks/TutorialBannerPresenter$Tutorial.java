package com.amazon.slate.browser.startpage.bookmarks;

public class TutorialBannerPresenter$Tutorial {
    public void bind(com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder a0) {}
    public void destroy() {}
    public int getViewType() {return 0;}
    public void init() {}
    public boolean isEnabled() {return false;}
    public void setPresenter(com.amazon.slate.browser.startpage.bookmarks.TutorialBannerPresenter a0) {}
}
