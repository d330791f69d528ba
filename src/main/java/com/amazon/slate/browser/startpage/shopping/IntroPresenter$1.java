package com.amazon.slate.browser.startpage.shopping;

/** The intro card's view type: a full-width greeting that the presenter binds, as the info card's. */
public final class IntroPresenter$1 extends InfoCardPresenter$1 {
    @Override
    public int getViewType() {
        return IntroPresenter.VIEW_TYPE_ID;
    }
}
