package com.amazon.slate;

import android.content.DialogInterface;

import com.amazon.slate.feedback.FeedbackActivityDefault;
import com.amazon.slate.metrics.MetricReporter;

/** Cancel on the feedback screen's sign-in prompt closes the feedback screen too. */
public final class LoginRequiredDialog$$ExternalSyntheticLambda1 implements DialogInterface.OnClickListener {
    public final MetricReporter f$0;
    public final FeedbackActivityDefault f$1;

    public LoginRequiredDialog$$ExternalSyntheticLambda1(MetricReporter reporter, FeedbackActivityDefault activity) {
        f$0 = reporter;
        f$1 = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        f$0.emitMetric(1, "DeviceRegistrationDialog.Cancel");
        f$1.finish();
    }
}
