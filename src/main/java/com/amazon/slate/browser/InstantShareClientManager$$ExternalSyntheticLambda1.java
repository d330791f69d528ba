package com.amazon.slate.browser;

public class InstantShareClientManager$$ExternalSyntheticLambda1 implements java.lang.Runnable {
    public InstantShareClientManager$$ExternalSyntheticLambda1() {}
    public InstantShareClientManager$$ExternalSyntheticLambda1(int a0, java.lang.Object a1) {}
    @Override
    public void run() {}
}
