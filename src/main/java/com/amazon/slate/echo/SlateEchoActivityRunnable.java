/*
 * Runnable that picks one activity task by classId, with captured holding what that task needs. Id
 * 0 terminates a visible kill-switch dialog, id 1 does the deferred-startup work, id 2 drops the
 * launch-screen helper, and id 3 toggles the current tab's bookmark. Any other id resizes the
 * compositor through a supplier. Ids 0 to 3 cast captured to SlateEchoActivity and the rest to a
 * Supplier, so a wrong pairing fails with a ClassCastException when run is called. The
 * deferred-startup case sets static native-ready flags on the metric, experiment and configuration
 * classes, reports preference and startup metrics, and creates the shared WeblabController under
 * its lock.
 */
package com.amazon.slate.echo;

import J.N;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;


import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.map.SlateMAPAccountManager;
import com.amazon.slate.SlateApplication;
import com.amazon.slate.SlateApplicationState;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.browser.bookmark.BookmarkCountRecorder;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.echo.actions.EchoToggleBookmarkAction;
import com.amazon.slate.echo.settings.EchoDPISizes;
import com.amazon.slate.echo.userperceivedfailure.EchoUPFMetricHandler;
import com.amazon.slate.jni.ConfigurationRetriever;
import com.amazon.slate.last_known_state.AppMetadataProvider;
import com.amazon.slate.last_known_state.ExperimentsConfigurationUpdater;
import com.amazon.slate.last_known_state.LastKnownStateRecorder;
import com.amazon.slate.map.SlateMapBrowserInitializer;
import com.amazon.slate.map.SlateMapClient;
import com.amazon.slate.metrics.ChromeMetrics;
import com.amazon.slate.metrics.MemoryMetrics;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.metrics.PreferencesMetrics;
import com.amazon.slate.shell.dialog.ShellKillSwitchDialog;
import com.amazon.slate.weblab.WeblabClientProvider;
import com.amazon.slate.weblab.WeblabController;
import com.amazon.slate.weblab.WeblabController$1;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import org.chromium.base.ContextUtils$Holder;
import org.chromium.base.task.AsyncTask;
import org.chromium.base.task.SerialExecutor;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.compositor.CompositorViewHolder;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.components.prefs.PrefService;

public final class SlateEchoActivityRunnable implements Runnable {
    /**
     * Fixed at construction, so one instance always runs the same task.
     */
    public final int classId;
    /**
     * The activity for ids 0 to 3, or a Supplier of a CompositorViewHolder for any other id; run
     * casts it without checking.
     */
    public final Object captured;

    public SlateEchoActivityRunnable(int _classId, Object _captured) {
        this.classId = _classId;
        this.captured = _captured;
    }

    @Override
    public final void run() {
        switch (classId) {
            case 0:
                {
                    SlateEchoActivity activity = (SlateEchoActivity) captured;
                    EchoUPFMetricHandler sEchoUPFHandler = SlateEchoActivity.sEchoUPFHandler;
                    ShellKillSwitchDialog mKillSwitchDialog = activity.mKillSwitchDialog;
                    // A null or hidden dialog makes this task do nothing; only a dialog that is
                    // still showing is terminated.
                    if (mKillSwitchDialog != null && mKillSwitchDialog.isVisible()) {
                        mKillSwitchDialog.handleTermination(2);
                    }
                    return;
                }
            case 1:
                {
                    SlateEchoActivity activity = (SlateEchoActivity) captured;
                    EchoUPFMetricHandler sEchoUPFHandler = SlateEchoActivity.sEchoUPFHandler;
                    Log.i("cr_SlateEchoActivity", "onDeferredStartupInternal");
                    // The experiment fetcher, configuration retriever and Chrome metrics are
                    // marked as native-initialized before they refresh experiments or fetch the
                    // country code, and before the native preference reads below.
                    Metrics.notifyNativeLibrariesInitialized();
                    ExperimentFetcher experimentFetcher = ExperimentFetcher.getInstance();
                    experimentFetcher.mIsNativeInitialized = true;
                    experimentFetcher.updateCurrentExperimentsInternal();
                    ConfigurationRetriever.sIsNativeInitialized = true;
                    ChromeMetrics.sIsNativeInitialized = true;
                    ChromeMetrics.fetchCountryCodeIfReady();
                    ChromiumBookmarkModelAdapter mBookmarkModel = activity.mBookmarkModel;
                    SlateApplicationState.checkState(
                            "CommonMetricsHelper.reportOnStartupMetrics", 6);
                    PreferencesMetrics preferencesMetrics = PreferencesMetrics.sINSTANCE;
                    // One metrics instance collects a count for every tracked preference and is
                    // closed once, after the loop.
                    NativeMetrics prefsMetrics = Metrics.newInstance("Preferences");
                    // Report the current value of each tracked preference
                    for (Map.Entry entry :
                            (Set<Map.Entry>) preferencesMetrics.mPrefsToReport.entrySet()) {
                        String key = (String) entry.getKey();
                        PrefService service =
                                (PrefService) N.MeUSzoBw(ProfileManager.getLastUsedRegularProfile());
                        Profile profile = ProfileManager.getLastUsedRegularProfile();
                        String value;
                        // Each known key is read through a native call and turned into a string,
                        // so a metric name looks like pref:Cookies:<value>; an unknown key is
                        // still counted, for example pref:Foo:missing.
                        switch (key) {
                            case "SavePasswords":
                                value =
                                        String.valueOf(
                                                N.MzIXnlkD(
                                                        service.mNativePrefServiceAndroid,
                                                        "credentials_enable_service"));
                                break;
                            case "Javascript":
                                value = String.valueOf(N.MJSt3Ocq(profile, 2));
                                break;
                            case "Popups":
                                value = String.valueOf(N.MJSt3Ocq(profile, 3));
                                break;
                            case "Cookies":
                                value = String.valueOf(N.MJSt3Ocq(profile, 0));
                                break;
                            case "SafeBrowsing":
                                value =
                                        String.valueOf(
                                                N.MzIXnlkD(
                                                        service.mNativePrefServiceAndroid,
                                                        "safebrowsing.enabled"));
                                break;
                            default:
                                value = "missing";
                                break;
                        }
                        prefsMetrics.addCount(
                                "pref:" + key + ":" + value,
                                1.0);
                    }
                    prefsMetrics.close();
                    PreferencesMetrics.reportSearchEngineMetric();
                    // Bookmark counts need a loaded model, so the recorder is queued on
                    // finishLoadingBookmarkModel; with no model, bookmark counts are skipped.
                    if (mBookmarkModel != null) {
                        BookmarkCountRecorder recorder =
                                new BookmarkCountRecorder(mBookmarkModel, MetricReporter.withPrefixes("Bookmark"));
                        mBookmarkModel.mChromiumBookmarkModel.finishLoadingBookmarkModel(recorder);
                    }
                    // The observer keeps a reference to the activity and is added to the
                    // application-wide memory state observers.
                    MemoryMetrics memoryMetrics = new MemoryMetrics();
                    memoryMetrics.mActivity = activity;
                    SlateApplication.sMemoryStateObservers.addObserver(memoryMetrics);
                    Intent intent = activity.getIntent();
                    // IsHomeScreen is 1 only when the launch intent's action is ACTION_MAIN; a
                    // null intent or any other action gives 0.
                    boolean isHomeScreen = Intent.ACTION_MAIN.equals(intent == null ? null : intent.getAction());
                    NativeMetrics m = Metrics.newInstance("BrowserStart");
                    m.addCount("IsHomeScreen", isHomeScreen ? 1 : 0);
                    m.close();
                    m = Metrics.newInstance("EchoPreferences");
                    // The stored echo_dpi_scale string, or null when it is unset, is mapped by
                    // EchoDPISizes.fromPrefValue and reported under its enum name.
                    m.addCount(
                            "pref:EchoWebScaling:"
                                    + EchoDPISizes.fromPrefValue(
                                                    ContextUtils$Holder.sSharedPreferences
                                                            .getString(
                                                                    "echo_dpi_scale", // key
                                                                    null)) // default
                                            .name(),
                            1.0 /* value */);
                    m.close();
                    // Switch off two native settings of the last used regular profile
                    Profile lastUsedRegularProfile = ProfileManager.getLastUsedRegularProfile();
                    N.MM1KTgoi(lastUsedRegularProfile, 5, false);
                    N.MM1KTgoi(lastUsedRegularProfile, 21, false);
                    new LastKnownStateRecorder(activity);
                    AppMetadataProvider appMetadataProvider = activity.mAppMetadataProvider;
                    NativeMetrics appMetadataMetrics = Metrics.newInstance("AppMetadataProvider");
                    // Only a provider that still holds an activity counts the deferred startup,
                    // adds an experiments-configuration updater built from its current state, and
                    // persists that state. On a failure, the catch closes the metrics instance and
                    // rethrows, so it is closed on both paths.
                    try {
                        if (appMetadataProvider.mActivity != null) {
                            appMetadataMetrics.addCount("onDeferredStartup", 1.0);
                            appMetadataProvider.mStateUpdaters.add(
                                    ExperimentsConfigurationUpdater.build(
                                            appMetadataProvider, appMetadataProvider.mState));
                            appMetadataProvider.persistState();
                        }
                    } catch (Throwable e) {
                        try {
                            appMetadataMetrics.close();
                        } catch (Throwable closeError) {
                            // The original failure is rethrown below
                        }
                        throw e;
                    }
                    appMetadataMetrics.close();
                    // The weblab setup runs only when the FireOsUtilities device check passes and
                    // a MAP client with an account manager exists; a null anywhere in that chain
                    // skips it.
                    if (FireOsUtilities.isOnAmazonDevice()) {
                        SlateMapBrowserInitializer mSlateMapBrowserInitializer =
                                activity.mSlateMapBrowserInitializer;
                        SlateMapClient client =
                                mSlateMapBrowserInitializer == null
                                        ? null
                                        : mSlateMapBrowserInitializer.mSlateMapClient;
                        SlateMAPAccountManager mapAccountManager =
                                client != null ? client.getSlateMAPAccountManager() : null;
                        if (mapAccountManager != null) {
                            Context context = activity.getApplicationContext();
                            PackageManager pm = context.getPackageManager();
                            PackageInfo pi = null;
                            try {
                                pi =
                                        pm.getPackageInfo(
                                                context.getApplicationContext().getPackageName(),
                                                0);
                            } catch (PackageManager.NameNotFoundException e) {
                                // Reading the app's own package info is expected to succeed, so a
                                // missing entry is treated as an assertion failure rather than
                                // handled.
                                throw new AssertionError("Failed to retrieve own package info");
                            }
                            String.valueOf(pi.versionCode);
                            String buildVersion = WeblabController.BUILD_VERSION;
                            WeblabClientProvider provider = new WeblabClientProvider();
                            // The provider and executor are created outside the lock but are only
                            // used if this call is the one that creates the controller.
                            SerialExecutor executor = AsyncTask.SERIAL_EXECUTOR;
                            Object sWeblabControllerLock = WeblabController.sWeblabControllerLock;
                            // Create the shared controller once and start its first refresh
                            synchronized (sWeblabControllerLock) {
                                // The check and the assignment are both made under
                                // sWeblabControllerLock, so two startups passing through here
                                // cannot both create a controller; the later one finds it present
                                // and does nothing.
                                if (!WeblabController.sWeblabControllerOptional.isPresent()) {
                                    WeblabController.sWeblabControllerOptional =
                                            Optional.of(new WeblabController(executor));
                                    WeblabController sWeblabController =
                                            WeblabController.sWeblabControllerOptional.get();
                                    // The initial task runs on the controller's own executor, the
                                    // serial AsyncTask executor passed in above, so it runs in
                                    // order with other work queued on that executor.
                                    new WeblabController$1(sWeblabController, mapAccountManager, provider)
                                            .executeOnExecutor(sWeblabController.mExecutor);
                                }
                            }
                        }
                    }
                    activity.getBrowserControlsManager()
                            .mHtmlApiHandler
                            .addObserver(new SlateEchoActivity$3());
                }
                return;
            case 2:
                ((SlateEchoActivity) captured).mLaunchScreenHelper = null;
                return;
            case 3:
                {
                    // The tab and bookmark model supplier are read when this runs, which for the
                    // click listener is after the bookmark model has loaded; URL_BAR is recorded
                    // as the action source.
                    ChromeActivity activity = (SlateEchoActivity) captured;
                    EchoUPFMetricHandler sEchoUPFHandler = SlateEchoActivity.sEchoUPFHandler;
                    new EchoToggleBookmarkAction(
                                    activity.getActivityTab(),
                                    activity.mBookmarkModelSupplier,
                                    SlateActionSource.URL_BAR)
                            .run();
                    return;
                }
            default:
                {
                    // An absent CompositorViewHolder goes to the fallback runnable created with id
                    // 1 instead of the resize consumer.
                    Supplier supplier = (org.chromium.base.supplier.Supplier) captured;
                    EchoUPFMetricHandler sEchoUPFHandler = SlateEchoActivity.sEchoUPFHandler;
                    Optional.ofNullable((CompositorViewHolder) supplier.get())
                            .ifPresentOrElse(
                                    new SlateEchoActivityCompositorConsumer(),
                                    new SlateEchoActivity$$ExternalSyntheticLambda6(1));
                    return;
                }
        }
    }
}
