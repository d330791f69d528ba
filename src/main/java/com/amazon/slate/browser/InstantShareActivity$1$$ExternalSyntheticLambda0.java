package com.amazon.slate.browser;

public class InstantShareActivity$1$$ExternalSyntheticLambda0 {
    public InstantShareActivity$1$$ExternalSyntheticLambda0() {}
    public InstantShareActivity$1$$ExternalSyntheticLambda0(com.amazon.slate.browser.InstantShareActivity$1 a0, boolean a1, int a2) {}
}
