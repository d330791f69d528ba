package com.amazon.slate;

import android.content.DialogInterface;

import com.amazon.slate.metrics.MetricReporter;

/** The sign-in prompt's cancel button (variant 0): reports the cancel; the dialog then closes. */
public final class LoginRequiredDialog$$ExternalSyntheticLambda3 implements DialogInterface.OnClickListener {
    public final int f$0;
    public final MetricReporter f$1;

    public LoginRequiredDialog$$ExternalSyntheticLambda3(int variant, MetricReporter reporter) {
        f$0 = variant;
        f$1 = reporter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        f$1.emitMetric(1, "DeviceRegistrationDialog.Cancel");
    }
}
