package com.amazon.slate.browser.startpage.shopping;

public class IntroPresenter {
    public void notifyInitStarted() {}
    public static int VIEW_TYPE_ID;
}
