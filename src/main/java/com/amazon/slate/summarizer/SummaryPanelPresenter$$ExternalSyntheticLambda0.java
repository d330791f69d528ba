// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.summarizer;

public class SummaryPanelPresenter$$ExternalSyntheticLambda0 implements java.util.function.Consumer {
    @Override
    public void accept(java.lang.Object a0) {}
}
