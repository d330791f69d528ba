/*
 * Back-key handler for a dialog that records a device registration dialog cancel and then finishes
 * the owning activity instead of only dismissing the dialog.
 */
package com.amazon.slate;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.amazon.slate.feedback.FeedbackActivityDefault;
import com.amazon.slate.metrics.MetricReporter;

public final class CancelAndFinishKeyListener implements DialogInterface.OnKeyListener {

    private final MetricReporter reporter;
    private final Activity activity;

    public CancelAndFinishKeyListener(MetricReporter reporter, FeedbackActivityDefault activity) {
        this.reporter = reporter;
        this.activity = activity;
    }

    /** On a first back press, reports the cancel and finishes the activity. */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first key-down of back passes, so the matching key-up and repeats from a held
        // key do not report or finish a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            reporter.emitMetric(1,
                    "DeviceRegistrationDialog.Cancel");
            activity.finish();
            // Returning true consumes the event, so the dialog does not also run its own back
            // handling.
            return true;
        } else {
            // Other keys, key-up events and repeats are left to the dialog's default handling.
            return false;
        }
    }
}
