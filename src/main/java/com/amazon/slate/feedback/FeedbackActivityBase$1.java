// Written from its callers: the feedback screens' Send button. The report's upload (a FeedbackUploader)
// exists nowhere in this tree, so sending counts the report and closes the screen.
package com.amazon.slate.feedback;

import org.chromium.base.metrics.RecordHistogram;

public class FeedbackActivityBase$1 implements android.view.View.OnClickListener {
    public final android.app.Activity mActivity;

    public FeedbackActivityBase$1() {
        mActivity = null;
    }

    public FeedbackActivityBase$1(androidx.appcompat.app.AppCompatActivity a0) {
        mActivity = a0;
    }

    @Override
    public void onClick(android.view.View a0) {
        RecordHistogram.recordBooleanHistogram("Feedback.Sent", true);
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
