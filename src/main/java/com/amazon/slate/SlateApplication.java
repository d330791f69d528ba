package com.amazon.slate;

import com.amazon.fireos.FireOsUtilities;
import com.amazon.slate.download.DownloadsBridge;
import com.amazon.slate.echo.EchoSlateApplication$EchoTabModelSelectorFactory;
import com.amazon.slate.echo.browser.EchoLaunchIntentDispatcherCreator;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.LaunchIntentDispatcher;
import org.chromium.chrome.browser.app.tabwindow.TabWindowManagerSingleton;
import org.chromium.chrome.browser.base.SplitChromeApplication;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.tab.EchoTabCreatorDelegate;
import org.chromium.chrome.browser.tab.TabImpl;

/**
 * The application base of the browser's smart-display variant (TabletSlateApplication is the
 * tablet's fork of it): keeps the observers of low-memory and trim-memory calls.
 */
public class SlateApplication extends SplitChromeApplication {
    public static final ObserverList<SlateApplication$MemoryStateObserver> sMemoryStateObservers =
            new ObserverList<>();

    /**
     * In the browser process of the smart-display variant, launches go to its activity, its windows get
     * its tab model selector and its tabs are EchoTabs.
     */
    @Override
    public void postCommandLineInit() {
        if (isBrowserProcess() && FireOsUtilities.isEchoApplication()) {
            TabWindowManagerSingleton.sInstance = null;
            TabWindowManagerSingleton.sSelectorFactoryForTesting = new EchoSlateApplication$EchoTabModelSelectorFactory();
            TabImpl.tabCreatorDelegate = new EchoTabCreatorDelegate();
            LaunchIntentDispatcher.creator = new EchoLaunchIntentDispatcherCreator();
        }
    }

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
