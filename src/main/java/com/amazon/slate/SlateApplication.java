package com.amazon.slate;

import com.amazon.slate.download.DownloadsBridge;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.base.SplitChromeApplication;
import org.chromium.chrome.browser.profiles.Profile;

/**
 * The application base of the browser's smart-display variant (TabletSlateApplication is the
 * tablet's fork of it): keeps the observers of low-memory and trim-memory calls.
 */
public class SlateApplication extends SplitChromeApplication {
    public static final ObserverList<SlateApplication$MemoryStateObserver> sMemoryStateObservers =
            new ObserverList<>();

    private static DownloadsBridge sMainDownloadsBridge;

    /** The downloads of the regular profile, shared by the whole application once first asked for. */
    public static DownloadsBridge getMainDownloadsBridge() {
        if (sMainDownloadsBridge == null) {
            sMainDownloadsBridge =
                    new DownloadsBridge(Profile.getLastUsedProfile().getOriginalProfile());
        }
        return sMainDownloadsBridge;
    }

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
