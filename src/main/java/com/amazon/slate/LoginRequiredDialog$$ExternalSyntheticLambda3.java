package com.amazon.slate;

public class LoginRequiredDialog$$ExternalSyntheticLambda3 implements android.content.DialogInterface.OnClickListener {
    public LoginRequiredDialog$$ExternalSyntheticLambda3() {}
    public LoginRequiredDialog$$ExternalSyntheticLambda3(int a0, com.amazon.slate.metrics.MetricReporter a1) {}
    @Override
    public void onClick(android.content.DialogInterface a0, int a1) {}
}
