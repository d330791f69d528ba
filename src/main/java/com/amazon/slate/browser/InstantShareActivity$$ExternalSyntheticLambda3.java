// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser;

public class InstantShareActivity$$ExternalSyntheticLambda3 implements java.lang.Runnable {
    public InstantShareActivity$$ExternalSyntheticLambda3() {}
    public InstantShareActivity$$ExternalSyntheticLambda3(com.amazon.slate.browser.InstantShareActivity a0, int a1) {}
    @Override
    public void run() {}
}
