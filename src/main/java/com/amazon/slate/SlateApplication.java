package com.amazon.slate;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.base.SplitChromeApplication;

/**
 * The application base of the browser's smart-display variant (TabletSlateApplication is the
 * tablet's fork of it): keeps the observers of low-memory and trim-memory calls.
 */
public class SlateApplication extends SplitChromeApplication {
    public static final ObserverList<SlateApplication$MemoryStateObserver> sMemoryStateObservers =
            new ObserverList<>();

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (SlateApplication$MemoryStateObserver observer : sMemoryStateObservers) {
            observer.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (SlateApplication$MemoryStateObserver observer : sMemoryStateObservers) {
            observer.onTrimMemory(level);
        }
    }

    /** The memory metrics among the application's memory observers, or null if none is registered. */
    public static com.amazon.slate.metrics.MemoryMetrics getMemoryMetricsObserver() {
        for (Object observer : TabletSlateApplication.sMemoryStateObservers) {
            if (observer instanceof com.amazon.slate.metrics.MemoryMetrics) {
                return (com.amazon.slate.metrics.MemoryMetrics) observer;
            }
        }
        return null;
    }
}
