package com.amazon.slate.metrics;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.slate.SlateApplication$MemoryStateObserver;

/**
 * Watches the application's memory state on behalf of the browser activity it is given: counts the
 * system's low-memory and trim-memory calls while the browser runs.
 */
public class MemoryMetrics implements SlateApplication$MemoryStateObserver {
    public android.app.Activity mActivity;

    public void setActivity(android.app.Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onLowMemory() {
        NativeMetrics metrics = Metrics.newInstance("Memory");
        metrics.addCount("LowMemory", 1.0);
        metrics.close();
    }

    @Override
    public void onTrimMemory(int level) {
        NativeMetrics metrics = Metrics.newInstance("Memory");
        metrics.addCount("TrimMemory." + level, 1.0);
        metrics.close();
    }
}
