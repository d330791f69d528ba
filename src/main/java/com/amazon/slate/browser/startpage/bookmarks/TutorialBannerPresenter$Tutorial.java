// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.bookmarks;

public interface TutorialBannerPresenter$Tutorial {
    void bind(com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder a0);
    void destroy();
    int getViewType();
    void init();
    boolean isEnabled();
    void setPresenter(com.amazon.slate.browser.startpage.bookmarks.TutorialBannerPresenter a0);
}
