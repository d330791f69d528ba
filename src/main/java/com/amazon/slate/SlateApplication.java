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
}
