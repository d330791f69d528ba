package com.amazon.slate.summarizer;

public class SummaryPanelPresenter$$ExternalSyntheticLambda0 {
}
