package com.amazon.slate.browser.startpage.home.favicongrid;

public class FaviconLinkProvider$$ExternalSyntheticLambda0 {
    public void onNext() {}
}
