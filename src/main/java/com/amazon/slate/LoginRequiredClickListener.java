package com.amazon.slate;

import android.content.DialogInterface;

import com.amazon.slate.metrics.MetricReporter;

/**
 * Click listener for the login required dialog. Kinds 0 and 1 report a cancel and dismiss the
 * dialog; any other kind reports an accept and opens the device registration screen.
 */
public final class LoginRequiredClickListener implements DialogInterface.OnClickListener {
    private final int kind;
    /**
     * Must be a MetricReporter for kinds 0 and 1 and a LoginRequiredDialog otherwise, or the cast
     * throws ClassCastException on click.
     */
    private final Object target;

    public LoginRequiredClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ((MetricReporter) target)
                        .emitMetric(1,
                                "DeviceRegistrationDialog.Cancel");
                dialog.dismiss();
                break;
            case 1:
                ((MetricReporter) target)
                        .emitMetric(1,
                                "DeviceRegistrationDialog.Cancel");
                dialog.dismiss();
                break;
            default:
                // The accept path takes its reporter from the dialog and does not dismiss it
                // itself.
                LoginRequiredDialog d = (LoginRequiredDialog) target;
                d.mMetricReporter.emitMetric(1,
                        "DeviceRegistrationDialog.Accept");
                SlateIntentUtilities.openDeviceRegistrationScreen(d.getActivity());
                break;
        }
    }
}
