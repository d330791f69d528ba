package com.amazon.slate.browser.bing;

public class NotABingPage {
    public NotABingPage() {}
    public NotABingPage(java.lang.Object a0) {}
}
