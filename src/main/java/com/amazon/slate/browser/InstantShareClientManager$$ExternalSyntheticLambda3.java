package com.amazon.slate.browser;

public class InstantShareClientManager$$ExternalSyntheticLambda3 implements java.lang.Runnable {
    public InstantShareClientManager$$ExternalSyntheticLambda3() {}
    public InstantShareClientManager$$ExternalSyntheticLambda3(java.lang.Object a0, int a1, java.lang.Object a2) {}
    @Override
    public void run() {}
}
