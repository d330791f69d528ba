// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.feedback;

public class FeedbackActivityBase$1 implements android.view.View.OnClickListener {
    public FeedbackActivityBase$1() {}
    public FeedbackActivityBase$1(androidx.appcompat.app.AppCompatActivity a0) {}
    @Override
    public void onClick(android.view.View a0) {}
}
