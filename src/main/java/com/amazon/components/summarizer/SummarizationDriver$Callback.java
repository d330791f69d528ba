package com.amazon.components.summarizer;

public class SummarizationDriver$Callback extends com.amazon.slate.summarizer.SummaryManager$3 {
    public SummarizationDriver$Callback() {}
    public void onSummarizationRequestSuccess(int a0, java.lang.String a1) {}
    public void onSummarizationRequestError(int a0, int a1) {}
}
