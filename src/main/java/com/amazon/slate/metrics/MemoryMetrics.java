// Written from its callers: counts the system's low-memory and trim-memory calls while the browser runs.
package com.amazon.slate.metrics;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.slate.SlateApplication$MemoryStateObserver;

public class MemoryMetrics implements SlateApplication$MemoryStateObserver {
    public org.chromium.chrome.browser.app.ChromeActivity mActivity;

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
