package com.amazon.slate.summarizer;

public class SummaryManager$3$$ExternalSyntheticLambda1 implements java.lang.Runnable {
    public SummaryManager$3$$ExternalSyntheticLambda1() {}
    public SummaryManager$3$$ExternalSyntheticLambda1(com.amazon.slate.summarizer.SummaryManager$3 a0, java.lang.String a1) {}
    @Override
    public void run() {}
}
