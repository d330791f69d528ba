package com.amazon.slate;

public class LoginRequiredDialog$$ExternalSyntheticLambda1 implements android.content.DialogInterface.OnClickListener {
    public LoginRequiredDialog$$ExternalSyntheticLambda1() {}
    public LoginRequiredDialog$$ExternalSyntheticLambda1(com.amazon.slate.metrics.MetricReporter a0, com.amazon.slate.feedback.FeedbackActivityDefault a1) {}
    @Override
    public void onClick(android.content.DialogInterface a0, int a1) {}
}
