package com.amazon.slate.metrics;

/** Watches the application's memory state on behalf of the browser activity it is given. */
public class MemoryMetrics {
    public android.app.Activity mActivity;

    public void setActivity(android.app.Activity activity) {
        mActivity = activity;
    }
}
