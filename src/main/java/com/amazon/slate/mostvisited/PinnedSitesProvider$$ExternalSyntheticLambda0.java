// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.mostvisited;

public class PinnedSitesProvider$$ExternalSyntheticLambda0 implements java.lang.Runnable {
    public PinnedSitesProvider$$ExternalSyntheticLambda0() {}
    public PinnedSitesProvider$$ExternalSyntheticLambda0(com.amazon.slate.mostvisited.PinnedSitesProvider a0) {}
    @Override
    public void run() {}
}
