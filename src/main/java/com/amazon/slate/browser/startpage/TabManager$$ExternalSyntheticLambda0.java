package com.amazon.slate.browser.startpage;

public class TabManager$$ExternalSyntheticLambda0 implements java.lang.Runnable {
    public TabManager$$ExternalSyntheticLambda0() {}
    public TabManager$$ExternalSyntheticLambda0(java.lang.Object a0, int a1, java.lang.Object a2) {}
    @Override
    public void run() {}
}
