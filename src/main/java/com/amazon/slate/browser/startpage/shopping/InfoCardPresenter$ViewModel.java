// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.shopping;

public class InfoCardPresenter$ViewModel {
    public int mTitle;
    public int mText;
    public int mButtonText;
    public java.lang.Runnable mAction;
    public InfoCardPresenter$ViewModel() {}
    public InfoCardPresenter$ViewModel(com.amazon.slate.browser.startpage.StartPageMetricReporter a0) {}
}
