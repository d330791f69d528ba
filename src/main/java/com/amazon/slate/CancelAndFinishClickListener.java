/*
 * Dialog click handler that records a device registration dialog cancel through the given reporter
 * and then closes the whole activity, not just the dialog.
 */
package com.amazon.slate;

import android.app.Activity;
import android.content.DialogInterface;

import com.amazon.slate.feedback.FeedbackActivityDefault;
import com.amazon.slate.metrics.MetricReporter;

public final class CancelAndFinishClickListener implements DialogInterface.OnClickListener {
    private final MetricReporter reporter;
    private final Activity activity;

    public CancelAndFinishClickListener(MetricReporter reporter, FeedbackActivityDefault activity) {
        this.reporter = reporter;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both the dialog and the pressed button are ignored, so any button wired to this listener
        // reports a cancel.
        reporter.emitMetric(1,
                "DeviceRegistrationDialog.Cancel");
        // The metric is emitted first, while the activity is still alive.
        activity.finish();
    }
}
