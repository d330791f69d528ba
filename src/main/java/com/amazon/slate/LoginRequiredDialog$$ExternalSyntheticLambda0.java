package com.amazon.slate;

public class LoginRequiredDialog$$ExternalSyntheticLambda0 implements android.content.DialogInterface.OnKeyListener {
    public LoginRequiredDialog$$ExternalSyntheticLambda0() {}
    public LoginRequiredDialog$$ExternalSyntheticLambda0(com.amazon.slate.metrics.MetricReporter a0, com.amazon.slate.feedback.FeedbackActivityDefault a1) {}
    @Override
    public boolean onKey(android.content.DialogInterface a0, int a1, android.view.KeyEvent a2) {return false;}
}
