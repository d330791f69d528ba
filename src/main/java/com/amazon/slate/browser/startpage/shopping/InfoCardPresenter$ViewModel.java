package com.amazon.slate.browser.startpage.shopping;

public class InfoCardPresenter$ViewModel {
    public java.lang.Object mTitle;
    public java.lang.Object mText;
    public java.lang.Object mButtonText;
    public java.lang.Runnable mAction;
}
