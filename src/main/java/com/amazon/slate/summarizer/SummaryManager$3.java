package com.amazon.slate.summarizer;

public class SummaryManager$3 {
    public void onSummarizationRequestError(int a0, int a1) {}
    public java.lang.Object this$0;
}
