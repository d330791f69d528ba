package com.amazon.slate.summarizer;

public class SummaryPanelPresenter$$ExternalSyntheticLambda0 implements java.util.function.Consumer {
    @Override
    public void accept(java.lang.Object a0) {}
}
