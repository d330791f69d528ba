// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser;

public class InstantShareClientManager$2$$ExternalSyntheticLambda0 implements java.lang.Runnable {
    public InstantShareClientManager$2$$ExternalSyntheticLambda0() {}
    public InstantShareClientManager$2$$ExternalSyntheticLambda0(com.amazon.slate.browser.LoadUrlCallback a0, int a1) {}
    @Override
    public void run() {}
}
