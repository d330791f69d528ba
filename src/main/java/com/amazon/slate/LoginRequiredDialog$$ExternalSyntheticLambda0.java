package com.amazon.slate;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.amazon.slate.feedback.FeedbackActivityDefault;
import com.amazon.slate.metrics.MetricReporter;

/** Back on the feedback screen's sign-in prompt closes the prompt and the feedback screen. */
public final class LoginRequiredDialog$$ExternalSyntheticLambda0 implements DialogInterface.OnKeyListener {
    public final MetricReporter f$0;
    public final FeedbackActivityDefault f$1;

    public LoginRequiredDialog$$ExternalSyntheticLambda0(MetricReporter reporter, FeedbackActivityDefault activity) {
        f$0 = reporter;
        f$1 = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            f$0.emitMetric(1, "DeviceRegistrationDialog.Cancel");
            dialog.dismiss();
            f$1.finish();
        }
        return true;
    }
}
