package com.amazon.slate;

import android.content.DialogInterface;

import com.amazon.slate.metrics.MetricReporter;

/** The sign-in prompt's cancel button (variant 0): reports the cancel; the dialog then closes. */
public final class LoginRequiredDialog$CancelClickListener implements DialogInterface.OnClickListener {
    public final int mVariant;
    public final MetricReporter mMetricReporter;

    public LoginRequiredDialog$CancelClickListener(int variant, MetricReporter reporter) {
        mVariant = variant;
        mMetricReporter = reporter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mMetricReporter.emitMetric(1, "DeviceRegistrationDialog.Cancel");
    }
}
