/*
 * Application class that sets up the embedded browser at startup and passes memory and broadcast
 * events on to observers. attachBaseContext stores the singleton and points the child-process
 * service settings at this package. onCreate does setup that only applies to the browser process
 * and queues deferred startup work. postCommandLineInit reloads the command line, then installs
 * the tablet selector factory, the tab creator delegate and the intent dispatcher creator.
 * addObserver relies on sInstance, so it works only after attachBaseContext has run.
 */
package com.amazon.slate;

import amazon.fluid.util.FontSupport;
import amazon.fluid.util.FontSupport$AutoApplySupportedFontsActivityListener;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.browser.SlateLaunchIntentDispatcherCreator;
import com.amazon.slate.key_value_store.KeyValueStoreManagerRefreshConfig;

import java.lang.reflect.Field;

import org.chromium.base.CommandLine;
import org.chromium.base.CommandLineInitUtil;
import org.chromium.base.ObserverList;
import org.chromium.base.PathUtils;
import org.chromium.base.shared_preferences.SharedPreferencesManager;
import org.chromium.chrome.browser.DeferredStartupHandler;
import org.chromium.chrome.browser.LaunchIntentDispatcher;
import org.chromium.chrome.browser.app.tabwindow.TabWindowManagerSingleton;
import org.chromium.chrome.browser.base.SplitChromeApplication;
import org.chromium.chrome.browser.base.SplitCompatApplication;
import org.chromium.chrome.browser.compositor.overlays.strip.StripLayoutHelperManager;
import org.chromium.chrome.browser.partnerbookmarks.PartnerBookmarksShim;
import org.chromium.chrome.browser.tab.SlateTabCreatorDelegate;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.components.page_info.PageInfoConnectionController;
import org.chromium.content.browser.ChildProcessCreationParamsImpl;
import org.chromium.ui.base.DeviceFormFactor;

public class TabletSlateApplication extends SplitChromeApplication {
    /**
     * Set in attachBaseContext; addObserver dereferences it, so calling it earlier throws a
     * NullPointerException.
     */
    public static TabletSlateApplication sInstance;
    public static boolean sIsNativeInitialized;
    /**
     * Created in postCommandLineInit in the browser process only; the null check there keeps later
     * calls from replacing it.
     */
    public static TabletSlateApplication$SlateTabletTabModelSelectorFactory sSlateTabletTabModelSelectorFactory;
    /**
     * Static list walked by onLowMemory and onTrimMemory; nothing in this class adds to it.
     */
    public static final ObserverList sMemoryStateObservers;
    /**
     * Instance list whose members each vote on every outgoing broadcast in sendBroadcast.
     */
    public final ObserverList mObservers = new ObserverList();

    static {
        // Set when the class loads, so the suffix is ready before onCreate passes it to PathUtils.
        SplitCompatApplication.PRIVATE_DATA_DIRECTORY_SUFFIX = "amazon_webview";
        sMemoryStateObservers = new ObserverList();
    }

    public static void addObserver(SlateApplicationObserver observer) {
        sInstance.mObservers.addObserver(observer);
    }

    @Override
    public final void attachBaseContext(Context context) {
        // Assigned before anything else, so addObserver works from this point on.
        sInstance = this;

        super.attachBaseContext(context);

        // Privileged and sandboxed services are both looked up in this app's own package under the
        // class names below; sInitialized marks the parameters as filled in.
        String packageName = getPackageName();
        String sandboxedPackageName = getPackageName();
        ChildProcessCreationParamsImpl.sPackageNameForPrivilegedService = packageName;
        ChildProcessCreationParamsImpl.sPrivilegedServicesName =
                "org.chromium.content.app.PrivilegedProcessService";
        ChildProcessCreationParamsImpl.sPackageNameForSandboxedService = sandboxedPackageName;
        ChildProcessCreationParamsImpl.sSandboxedServicesName =
                "com.amazon.slate.SlateSandboxedProcessService";
        ChildProcessCreationParamsImpl.sLibraryProcessType = 2;
        ChildProcessCreationParamsImpl.sInitialized = true;
    }

    @Override
    public final void onCreate() {
        SlateApplicationState.notifyInitializationComplete(6);
        // Mark partner bookmarks as already read so Chrome does not try to load them.
        try {
            // The private static field is set by reflection; any exception is logged and reported
            // through DCheck, and startup carries on.
            Field field = PartnerBookmarksShim.class.getDeclaredField("sIsReadingAttempted");
            field.setAccessible(true);
            field.set(null, true);
        } catch (Exception e) {
            Log.e(
                    "cr_SlateApplication",
                    "Defanging PartnerBookmarksShim failed with an exception of type "
                            + e.getClass().getName());
            DCheck.logException("Defanging Chrome Partner Bookmarks failed!");
        }
        // The shim flag is already set before super.onCreate, so superclass startup sees it as
        // true.
        super.onCreate();
        // The rest of this method runs only in the browser process; other processes stop after the
        // superclass setup.
        if (!isBrowserProcess()) {
            return;
        }
        // When the manufacturer string differs from the checked value, one shared font listener is
        // created if absent; unregistering it before registering keeps a repeated call from adding
        // it twice.
        if (!Build.MANUFACTURER.equals("Amazon")) {
            if (FontSupport.sActivityListener == null) {
                FontSupport.sActivityListener =
                        new FontSupport$AutoApplySupportedFontsActivityListener();
            }
            unregisterActivityLifecycleCallbacks(FontSupport.sActivityListener);
            registerActivityLifecycleCallbacks(FontSupport.sActivityListener);
        }
        SharedPreferencesManager.sInstance.writeBoolean("first_run_flow", true);
        // This API should be called before library loading and native initialization.
        PathUtils.setPrivateDataDirectorySuffix(PRIVATE_DATA_DIRECTORY_SUFFIX);

        AnrWatchDogManager.updateAnrWatchDogWithExperiment(true);

        // The refresh config is created and subscribed to experiment updates only once; after that
        // the static field blocks a second subscription.
        if (KeyValueStoreManagerRefreshConfig.sKeyValueStoreManagerRefreshConfig == null) {
            KeyValueStoreManagerRefreshConfig config = new KeyValueStoreManagerRefreshConfig();
            ExperimentFetcher.getInstance().mObservers.addObserver(config);
            KeyValueStoreManagerRefreshConfig.sKeyValueStoreManagerRefreshConfig = config;
        }

        DeferredStartupHandler.getInstance()
                .addDeferredTask(new SlateApplication$DeferredStartupTask());
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();

        // Observers hear the event only after the superclass has handled it.
        for (SlateApplication$MemoryStateObserver m :
                (Iterable<SlateApplication$MemoryStateObserver>) sMemoryStateObservers) {
            m.onLowMemory();
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);

        for (SlateApplication$MemoryStateObserver m :
                (Iterable<SlateApplication$MemoryStateObserver>) sMemoryStateObservers) {
            m.onTrimMemory(level);
        }
    }

    @Override
    public final void postCommandLineInit() {
        CommandLine commandLine = CommandLine.sInstance;
        // Drop the current arguments and read them again from the command line file.
        if (commandLine.mArgs != null) {
            commandLine.mSwitches = null;
            commandLine.mArgs = null;
            commandLine.mArgsBegin = 0;
            CommandLineInitUtil.initCommandLine(
                    "amazon-silk-command-line", new SlateApplication$IsDebuggableSupplier());
            // The file is read into a new command line; the switches below go to that one, not to
            // the one just dropped.
            commandLine = CommandLine.sInstance;
        }

        // These static overrides apply only in the browser process: the model switcher button is
        // hidden, both DeviceFormFactor tablet thresholds drop to 1, and SSL details are turned
        // off in page info.
        if (isBrowserProcess()) {
            StripLayoutHelperManager.hideModelSwitcherButton = true;

            DeviceFormFactor.MINIMUM_TABLET_WIDTH_DP = 1;
            DeviceFormFactor.SCREEN_BUCKET_TABLET = 1;

            PageInfoConnectionController.sDisableSSLDetails = true;

            if (sSlateTabletTabModelSelectorFactory == null) {
                // The stored tab window manager is cleared and the new factory is placed in the
                // selector factory field of TabWindowManagerSingleton.
                TabWindowManagerSingleton.sInstance = null;
                TabletSlateApplication$SlateTabletTabModelSelectorFactory factory =
                        new TabletSlateApplication$SlateTabletTabModelSelectorFactory();
                factory.mWasIncognito = false;
                sSlateTabletTabModelSelectorFactory = factory;
                TabWindowManagerSingleton.sSelectorFactoryForTesting = factory;
            }

            TabImpl.tabCreatorDelegate = new SlateTabCreatorDelegate();
            LaunchIntentDispatcher.creator = new SlateLaunchIntentDispatcherCreator();
        }

        // An IndexOutOfBoundsException from appending is logged and ignored; the log text states
        // that this is expected only in instrumentation tests.
        try {
            commandLine.appendSwitchWithValue("disable-fre", null);
            commandLine.appendSwitchWithValue("disable-startup-promos-for-testing", null);
        } catch (IndexOutOfBoundsException e) {
            Log.e(
                    "cr_SlateApplication",
                    "Unable to set command line flags. You should be concerned if this happens "
                            + "outside of "
                            + "instrumentation tests (where it is an acceptable failure due to"
                            + " the way cmd flags are set using annotations).");
        }

        // This switch is appended outside the try, so an exception here is not caught.
        commandLine.appendSwitchWithValue("is-slate", null);
    }

    @Override
    public final void sendBroadcast(Intent intent) {
        boolean propogate = true;

        // Every observer is asked; the broadcast goes out only if all of them allow it.
        for (SlateApplicationObserver o : (Iterable<SlateApplicationObserver>) mObservers) {
            // The &= still calls every observer after one has returned false. For example, answers
            // of true, false, true leave propogate false, and the intent is dropped without an
            // error.
            propogate &= o.onSendBroadcast();
        }

        if (propogate) {
            super.sendBroadcast(intent);
        }
    }
}
