package com.amazon.slate.browser.startpage.home;

public class SingleHomePageFactory$TabReloader {
    public void reloadBrowserTab() {}
}
