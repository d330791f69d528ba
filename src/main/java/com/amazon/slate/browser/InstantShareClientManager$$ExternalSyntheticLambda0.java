package com.amazon.slate.browser;

public class InstantShareClientManager$$ExternalSyntheticLambda0 implements java.lang.Runnable {
    public InstantShareClientManager$$ExternalSyntheticLambda0() {}
    public InstantShareClientManager$$ExternalSyntheticLambda0(com.amazon.slate.browser.InstantShareClientManager a0, int a1) {}
    @Override
    public void run() {}
}
