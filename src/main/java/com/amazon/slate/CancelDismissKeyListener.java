/*
 * Back-key handler that records a device registration dialog cancel and dismisses just the dialog,
 * leaving the activity running.
 */
package com.amazon.slate;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.amazon.slate.metrics.MetricReporter;

public final class CancelDismissKeyListener implements DialogInterface.OnKeyListener {

    private final MetricReporter reporter;

    public CancelDismissKeyListener(MetricReporter reporter) {
        this.reporter = reporter;
    }

    /** On a first back press, reports the cancel and dismisses the dialog. */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Filtering to the first key-down of back keeps a held key or its key-up from reporting a
        // second cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            reporter.emitMetric(1,
                    "DeviceRegistrationDialog.Cancel");
            dialog.dismiss();
            // Consuming the press keeps the dialog from running its own back handling as well.
            return true;
        } else {
            return false;
        }
    }
}
