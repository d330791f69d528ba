package com.amazon.slate.browser;

public class InstantShareClientManager$$ExternalSyntheticLambda2 {
    public InstantShareClientManager$$ExternalSyntheticLambda2() {}
    public InstantShareClientManager$$ExternalSyntheticLambda2(java.util.concurrent.ExecutorService a0) {}
}
