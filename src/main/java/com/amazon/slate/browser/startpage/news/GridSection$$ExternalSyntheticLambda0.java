package com.amazon.slate.browser.startpage.news;

public class GridSection$$ExternalSyntheticLambda0 {
    public GridSection$$ExternalSyntheticLambda0() {}
    public GridSection$$ExternalSyntheticLambda0(com.amazon.slate.browser.startpage.news.GridSection a0, java.lang.Runnable a1) {}
}
