package com.amazon.slate.browser.startpage.shopping;

public class InfoCardPresenter {
    public static int VIEW_TYPE_ID;
}
