/*
 * Runs a single-tab browser activity. It customizes each ChromeActivity startup stage:
 * pre-inflation, post-inflation, compositor and native initialization, and state initialization.
 * Before native code starts, it also appends command-line switches chosen by experiments and
 * device traits. createTabModelOrchestrator and createTabModels$1 build the tab models.
 * initializeState then chooses between the intent's URL, restored tabs and a default search page,
 * using a last-used timestamp that onStopWithNative writes. Key and touch events reset a shared
 * TimeoutDelegate. A kill-switch dialog, driven by a secure setting, runs a 30-second countdown
 * that pause and resume suspend and continue. A static EchoUPFMetricHandler, shared by all
 * instances, reports interaction outcomes.
 */
package com.amazon.slate.echo;

import J.N;

import amazon.fluid.widget.AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;
import android.webkit.URLUtil;

import androidx.core.view.GestureDetectorCompat;

import com.amazon.alexa.AWA.client.AlexaWebAdapter;
import com.amazon.alexa.AWA.client.AlexaWebViewClient;
import com.amazon.alexa.AWA.utils.TimeoutDelegate;
import com.amazon.awsauth.AwsCredentialsBridge;
import com.amazon.components.assertion.DCheck;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.fireos.FireOsVersion$EnumUnboxingLocalUtility;
import com.amazon.fireos.Vp9HardwareDecodingSupport;
import com.amazon.fireos.Vp9HardwareDecodingSupport$ProbeAndStoreRunnable;
import com.amazon.fireos.Vp9HardwareDecodingSupport$StoreResultRunnable;
import com.amazon.singlesignon.CognitoCredentialsManagerFactory;
import com.amazon.slate.AnrWatchDogManager;
import com.amazon.slate.ChromeFeatures;
import com.amazon.slate.SlateApplicationState;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.browser.tab.PageTransitionTabObserver;
import com.amazon.slate.echo.awa.SlateAlexaWebView;
import com.amazon.slate.echo.bookmarks.EchoBookmarkDefaultMetricHelper;
import com.amazon.slate.echo.browser.EchoNormalizeStrategy;
import com.amazon.slate.echo.browser.WebScalingOverrideHelper;
import com.amazon.slate.echo.browser.fullscreen.EchoBrowserControlsManagerSupplier;
import com.amazon.slate.echo.browser.fullscreen.FullscreenNotificationController;
import com.amazon.slate.echo.browser.tab.EchoTab;
import com.amazon.slate.echo.browser.tabmodel.EchoSingleTabDelegate;
import com.amazon.slate.echo.browser.toolbar.EchoToolbar;
import com.amazon.slate.echo.intent.EchoIntentHandlerDelegate;
import com.amazon.slate.echo.partnerbookmarks.EchoAmazonBookmarkProvider;
import com.amazon.slate.echo.partnerbookmarks.EchoFacebookBookmarkProvider;
import com.amazon.slate.echo.partnerbookmarks.EchoYoutubeBookmarkProvider;
import com.amazon.slate.echo.settings.EchoDPISizes;
import com.amazon.slate.echo.userperceivedfailure.EchoUPFMetricHandler;
import com.amazon.slate.gpu.GpuConfig;
import com.amazon.slate.last_known_state.AppMetadataProvider;
import com.amazon.slate.last_known_state.AppMetadataProvider$MetadataSupportStep;
import com.amazon.slate.map.SlateMapBrowserInitializer;
import com.amazon.slate.map.SlateMapClient;
import com.amazon.slate.media.MemoryAdjustmentConfig$MegabytesParser;
import com.amazon.slate.media.MseBufferLimitConfig;
import com.amazon.slate.metrics.DumpHistogramsReceiver;
import com.amazon.slate.metrics.SlateTabbedActivityLaunchCauseMetrics;
import com.amazon.slate.partnerbookmarks.DefaultBookmarkController;
import com.amazon.slate.partnerbookmarks.DefaultBookmarkController$1;
import com.amazon.slate.partnerbookmarks.SlatePartnerBookmarksReader;
import com.amazon.slate.settings.privacy.SlatePrivacyOptOutSettings;
import com.amazon.slate.shell.browser.tabmodel.SingleTabDelegate;
import com.amazon.slate.shell.dialog.ShellKillSwitchDialog;
import com.amazon.slate.shell.launchscreen.LaunchScreenHelper;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsInteraction;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;
import com.amazon.userperceivedfatals.client.UserPerceivedFatalsClient;

import gen.base_module.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.chromium.base.BuildInfo$Holder;
import org.chromium.base.CommandLine;
import org.chromium.base.ContextUtils;
import org.chromium.base.ContextUtils$Holder;
import org.chromium.base.IntentUtils;
import org.chromium.base.ObserverList;
import org.chromium.base.PathUtils;
import org.chromium.base.SysUtils;
import org.chromium.base.ThreadUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.base.task.PostTask;
import org.chromium.chrome.browser.DeferredStartupHandler;
import org.chromium.chrome.browser.IntentHandler;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.app.metrics.LaunchCauseMetrics;
import org.chromium.chrome.browser.app.tabmodel.TabModelOrchestrator;
import org.chromium.chrome.browser.app.tabwindow.TabWindowManagerSingleton;
import org.chromium.chrome.browser.bookmarks.BookmarkBridge;
import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.compositor.layouts.LayoutManagerHost;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManagerSupplier;
import org.chromium.chrome.browser.fullscreen.FullscreenHtmlApiHandlerBase;
import org.chromium.chrome.browser.init.ActivityProfileProvider;
import org.chromium.chrome.browser.keyboard_accessory.SlateManualFillingCoordinator;
import org.chromium.chrome.browser.metrics.LegacyTabStartupMetricsTracker;
import org.chromium.chrome.browser.offlinepages.OfflinePageBridge;
import org.chromium.chrome.browser.offlinepages.OfflinePageUtils;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteCoordinator;
import org.chromium.chrome.browser.partnercustomizations.PartnerBrowserCustomizations;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab_ui.TabModelDotInfo;
import org.chromium.chrome.browser.tabmodel.MismatchedIndicesHandler;
import org.chromium.chrome.browser.tabmodel.TabCreator;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorImpl;
import org.chromium.chrome.browser.tabmodel.TabPersistentStore;
import org.chromium.chrome.browser.tabmodel.TabPersistentStore$4;
import org.chromium.chrome.browser.tabmodel.TabbedModeTabPersistencePolicy;
import org.chromium.chrome.browser.toolbar.ControlContainer;
import org.chromium.chrome.browser.toolbar.ToolbarManager;
import org.chromium.chrome.browser.ui.RootUiCoordinator;
import org.chromium.chrome.browser.ui.appmenu.AppMenuPropertiesDelegate;
import org.chromium.chrome.browser.util.ChromeAccessibilityUtil;
import org.chromium.components.browser_ui.modaldialog.AppModalPresenter;
import org.chromium.components.browser_ui.util.ComposedBrowserControlsVisibilityDelegate;
import org.chromium.components.omnibox.AutocompleteMatch;
import org.chromium.components.search_engines.TemplateUrl;
import org.chromium.components.search_engines.TemplateUrlService;
import org.chromium.content.browser.input.EchoImeAdapterFactory;
import org.chromium.content.browser.input.ImeAdapterImpl$UserDataFactoryLazyHolder;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;
import org.chromium.ui.display.DisplayAndroid;
import org.chromium.ui.modaldialog.ModalDialogManager;
import org.chromium.ui.util.AccessibilityUtil$Observer;

/**
 * Listens for shared-preference changes so that changes to echo_dpi_scale reach the
 * WebScalingHelper. As a MismatchedIndicesHandler it declines every request by returning false,
 * and skipIndexReassignment returns true.
 */
public class SlateEchoActivity extends ChromeActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, MismatchedIndicesHandler {
    /**
     * Created in finishNativeInitialization, which also registers it as an accessibility observer.
     * onDestroyInternal checks it for null before removing that observer, because native
     * initialization may not have run.
     */
    public SlateEchoLayoutManager mLayoutManager;
    /**
     * Set in performPreInflationStartup from LaunchScreenHelper. initializeState checks it for
     * null before attaching its tab observer.
     */
    public LaunchScreenHelper mLaunchScreenHelper;
    public final AppMetadataProvider mAppMetadataProvider;
    /**
     * Assigned by createTabModelOrchestrator and filled in by createTabModels$1.
     * getTabModelSelector, createAppMenuPropertiesDelegate, initializeCompositor and
     * initializeState all dereference it, so they depend on those two calls having run first.
     */
    public EchoTabModelOrchestrator mTabModelOrchestrator;
    /**
     * True between onPauseWithNative and onResumeWithNative. onWindowFocusChanged consults it and
     * touches the tab's web view only when not paused.
     */
    public boolean mIsPaused;
    public ShellKillSwitchDialog mKillSwitchDialog;
    /**
     * Created only when onStart finds the browser disabled, and runs on the main looper.
     * onDestroyInternal removes the pending timeout runnable and sets both this field and the
     * runnable to null.
     */
    public Handler mKillSwitchHandler;
    public SlateEchoActivityRunnable mKillSwitchTimeoutRunnable;
    /**
     * Milliseconds left on the kill-switch countdown. It starts at 30000, is reset to 30000 in
     * onStart, and each resume reduces it by the time spent paused.
     */
    public long mRemainingTimeMs;
    /**
     * Wall-clock time of the last pause while a kill-switch dialog existed. The initial -1 makes
     * the check in onResumeWithNative (greater than zero) skip the countdown adjustment until a
     * real pause has been recorded.
     */
    public long mPauseTime;
    public SlateMapBrowserInitializer mSlateMapBrowserInitializer;
    public ChromiumBookmarkModelAdapter mBookmarkModel;
    /**
     * Bookmark providers built in finishNativeInitialization. They are handed to
     * DefaultBookmarkController immediately, or queued until the native bookmark model reports it
     * has loaded.
     */
    public List mDefaultBookmarkProviders;
    public WebScalingHelper mScalingHelper;
    public WebScalingOverrideHelper mWebScalingOverrideHelper;
    public EchoBookmarkDefaultMetricHelper mEchoBookmarkDefaultMetricHelper;
    public BookmarkModel mUpstreamBookmarkModel;
    public final EchoNormalizeStrategy mNormalizeStrategy;
    public final PageTransitionTabObserver mPageTransitionTabObserver;
    /**
     * Set from the intent's boolean "fullscreen" extra. initializeState only ever sets it to true,
     * while onNewIntentWithNative overwrites it with the extra's value each time, including false.
     */
    public boolean mShouldGoFullscreen;
    public DefaultBookmarkController mDefaultBookmarkController;
    /**
     * Last touch action that was logged, starting at -1 so the very first touch event is always
     * logged. dispatchTouchEvent logs only when the action changes.
     */
    public int mLastTouchAction;
    /**
     * Uptime in milliseconds recorded by onNewIntentWithNative before handling a URL intent. It is
     * passed to IntentHandler.createLoadUrlParamsForIntent, and is still 0 when initializeState
     * handles the launch intent.
     */
    public long mIntentHandlingTimeMs;
    /**
     * Selects the interaction type in sendUrsaNavigationResultToUPF: 3 while true, 4 once false.
     * initializeState sets it to true on entry and false on exit, so only the launch path reports
     * type 3.
     */
    public Boolean mReportAppOpen;
    public final OneshotSupplierImpl mEphemeralTabCoordinatorSupplier;
    public ComposedBrowserControlsVisibilityDelegate mAppBrowserControlsVisibilityDelegate;
    /**
     * Shared by every instance and by the static sendBrowserInteractionResultToUPF. The static
     * initializer at the bottom creates it with the permission flag false.
     */
    public static final EchoUPFMetricHandler sEchoUPFHandler;

    /**
     * The superclass may already have created a BrowserControlsManagerSupplier. That supplier is
     * destroyed before EchoBrowserControlsManagerSupplier replaces it, so both never stay live.
     * The constructor also sets the sentinels the lifecycle code relies on: touch action -1, pause
     * time -1, a 30000 ms kill-switch budget, and app-open reporting on.
     */
    public SlateEchoActivity() {
        this.mNormalizeStrategy = new EchoNormalizeStrategy();
        this.mPageTransitionTabObserver = new PageTransitionTabObserver();
        final BrowserControlsManagerSupplier superOldSupplier = mBrowserControlsManagerSupplier;
        if (superOldSupplier != null) {
            superOldSupplier.destroy();
        }
        mBrowserControlsManagerSupplier = new EchoBrowserControlsManagerSupplier(this);
        mManualFillingComponentSupplier.set(new SlateManualFillingCoordinator());
        this.mEphemeralTabCoordinatorSupplier = new OneshotSupplierImpl();
        this.mAppMetadataProvider = new AppMetadataProvider();
        this.mLastTouchAction = -1;
        this.mRemainingTimeMs = 30000L;
        this.mPauseTime = -1L;
        this.mReportAppOpen = true;
    }

    /**
     * Builds a user-perceived-fatal entry under a fixed local interaction ID, recording SUCCESS or
     * FATAL from the success flag. It submits the entry only if the emit permission is currently
     * granted. Types 1 to 4 map to open-app, bookmark toggle, open-site and site-navigation
     * metrics.
     */
    public static void sendBrowserInteractionResultToUPF(final int interactionType, final boolean success) {
        final EchoUPFMetricHandler sEchoUPFHandler = SlateEchoActivity.sEchoUPFHandler;
        final UserPerceivedFatalsInteraction userPerceivedFatalsInteraction = new UserPerceivedFatalsInteraction(UserPerceivedFatalsInteraction.InteractionType.LOCAL, "Cloud9LocalInteractionID");
        final UserPerceivedFatalsMetricEntry.MetricType metricType = success ? UserPerceivedFatalsMetricEntry.MetricType.SUCCESS : UserPerceivedFatalsMetricEntry.MetricType.FATAL;
        String metricName;
        // Only interaction types 1 through 4 are accepted. Any other value throws from the default
        // branch before an entry is built or a permission check runs.
        switch (interactionType) {
            case 1: {
                metricName = "Cloud9 Open Silk Metric";
                break;
            }
            case 2: {
                metricName = "Cloud9 Bookmark Toggle Metric";
                break;
            }
            case 3: {
                metricName = "Cloud9 URSA Open Site Metric";
                break;
            }
            case 4: {
                metricName = "Cloud9 URSA Site Navigation Metric";
                break;
            }
            default: {
                throw null;
            }
        }
        final UserPerceivedFatalsMetricEntry userPerceivedFatalsMetricEntry = new UserPerceivedFatalsMetricEntry(metricType, userPerceivedFatalsInteraction, "Silk", metricName);
        // The permission is checked again on every call and the result is stored on the shared
        // handler. If the check itself throws, the flag keeps whatever value it held before, which
        // is false until some check succeeds.
        try {
            final PackageManager packageManager = ContextUtils.sApplicationContext.getPackageManager();
            // PackageManager.checkPermission returns 0 (PERMISSION_GRANTED) when this package
            // holds the permission, so the flag is true only in that case.
            sEchoUPFHandler.mUPFPermissionGranted = (packageManager.checkPermission("com.amazon.userperceivedfatals.EMIT_UPF_ENTRIES", ContextUtils.sApplicationContext.getPackageName()) == 0);
        }
        catch (Exception ex) {
            Log.e("cr_EchoUPFMetricHandler", "Error checking permission", ex);
        }
        // Without the permission, nothing is submitted and only an error is logged. Submission
        // failures are caught and logged as well, so callers never see an exception from this
        // step.
        if (sEchoUPFHandler.mUPFPermissionGranted) {
            try {
                String interactionName;
                // Maps the same 1 to 4 type values to short labels used only in the log line. For
                // example, type 3 logs "URSA_OPEN". The "null" branch cannot be reached, because
                // the earlier switch already threw for other values.
                if (interactionType != 1) {
                    if (interactionType != 2) {
                        if (interactionType != 3) {
                            if (interactionType != 4) {
                                interactionName = "null";
                            }
                            else {
                                interactionName = "URSA_NAV";
                            }
                        }
                        else {
                            interactionName = "URSA_OPEN";
                        }
                    }
                    else {
                        interactionName = "BOOKMARK";
                    }
                }
                else {
                    interactionName = "OPEN_SILK";
                }
                Log.i("cr_EchoUPFMetricHandler", "Submitting UPF entry for: ".concat(interactionName));
                sEchoUPFHandler.mUserPerceivedFatalsClient.submitEntry(userPerceivedFatalsMetricEntry);
            }
            catch (Exception ex2) {
                Log.e("cr_EchoUPFMetricHandler", "Unable to submit UPF exception", ex2);
            }
        }
        else {
            Log.e("cr_EchoUPFMetricHandler", "Could not emit UPF, Permission not present");
        }
    }

    /**
     * Pushes the current density from the context's display metrics into the non-multi
     * DisplayAndroid before the superclass applies its overrides. The method always reports that
     * overrides were applied.
     */
    @Override
    public final boolean applyOverrides(final Context context, final Configuration configuration) {
        final DisplayAndroid nonMultiDisplay = DisplayAndroid.getNonMultiDisplay(context);
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The density is the only non-null argument, so only the density changes and the other
        // display properties are passed as null.
        nonMultiDisplay.update(null, null, null, displayMetrics.density, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
        super.applyOverrides(context, configuration);
        return true;
    }

    /**
     * Reads the tab model selector through mTabModelOrchestrator and the toolbar manager through
     * mRootUiCoordinator. This must therefore run after createTabModels$1 and after the root UI
     * coordinator exists.
     */
    @Override
    public final AppMenuPropertiesDelegate createAppMenuPropertiesDelegate() {
        return new SlateEchoAppMenuPropertiesDelegate(this, this.mActivityTabProvider, this.mMultiWindowModeStateDispatcher, this.mTabModelOrchestrator.mTabModelSelector, mRootUiCoordinator.mToolbarManager, getWindow().getDecorView(), null, this.mBookmarkModelSupplier, mRootUiCoordinator.mReadAloudControllerSupplier);
    }

    @Override
    public final LaunchCauseMetrics createLaunchCauseMetrics() {
        return new SlateTabbedActivityLaunchCauseMetrics(this);
    }

    @Override
    public final ModalDialogManager createModalDialogManager() {
        return new ModalDialogManager(new AppModalPresenter(this));
    }

    @Override
    public final OneshotSupplier createProfileProvider() {
        return new ActivityProfileProvider(mLifecycleDispatcher);
    }

    /**
     * Passes four fresh, empty OneshotSupplierImpl instances for suppliers this activity never
     * fills. It passes this activity for several listener and provider roles.
     * SlateEchoActivityTabDelegateSupplier and SlateEchoActivityControlsBooleanSupplier instances
     * are told apart by their integer index.
     */
    @Override
    public final RootUiCoordinator createRootUiCoordinator() {
        return new EchoRootUiCoordinator(this, this.mShareDelegateSupplier, this.mActivityTabProvider, this.mTabModelProfileSupplier, this.mBookmarkModelSupplier, this.mTabBookmarkerSupplier, this.mTabModelSelectorSupplier, new OneshotSupplierImpl(), new OneshotSupplierImpl(), new OneshotSupplierImpl(), new OneshotSupplierImpl(), this.getBrowserControlsManager(), this.mWindowAndroid, this.mLifecycleDispatcher, this.mLayoutManagerSupplier, this, new SlateEchoActivityTabDelegateSupplier(this, 0), this.mModalDialogManagerSupplier, this, new SlateEchoActivityControlsBooleanSupplier(this, 0), new SlateEchoActivityControlsBooleanSupplier(this, 1), this.mTabCreatorManagerSupplier, this.getBrowserControlsManager().mHtmlApiHandler, this.mCompositorViewHolderSupplier, this.mTabContentManagerSupplier, new SlateEchoActivityTabDelegateSupplier(this, 1), this.mEdgeToEdgeControllerSupplier, new SlateEchoActivityTabDelegateSupplier(this, 2), this, this, this.mIntentRequestTracker, this.mEphemeralTabCoordinatorSupplier, this.mBackPressManager, this.mSavedInstanceState, new ObservableSupplierImpl(0), this.mEdgeToEdgeManager);
    }

    /**
     * Returns a pair whose first element is the regular-tab creator (incognito false) and whose
     * second is the incognito creator (true). Both share one SlateEchoActivityTabDelegateSupplier
     * callback with index 3.
     */
    @Override
    public final Pair createTabCreators() {
        final SlateEchoActivityTabDelegateSupplier concreteCallback = new SlateEchoActivityTabDelegateSupplier(this, 3);
        return Pair.create(new EchoSingleTabDelegate(this, this.mWindowAndroid, concreteCallback, this.mProfileProviderSupplier, false, this.mTabModelSelectorSupplier, this.mCompositorViewHolderSupplier), new EchoSingleTabDelegate(this, this.mWindowAndroid, concreteCallback, this.mProfileProviderSupplier, true, this.mTabModelSelectorSupplier, this.mCompositorViewHolderSupplier));
    }

    /**
     * Keeps a typed reference to the orchestrator it returns, so later Echo-specific code can
     * reach fields such as mTabModelSelector and mTabPersistentStore without casting. The
     * orchestrator gets its cipher factory from the lazily held shared instance.
     */
    @Override
    public final TabModelOrchestrator createTabModelOrchestrator() {
        final EchoTabModelOrchestrator mTabModelOrchestrator = new EchoTabModelOrchestrator();
        mTabModelOrchestrator.mCipherFactory = SlateEchoActivity$CipherLazyHolder.sCipherInstance;
        this.mTabModelOrchestrator = mTabModelOrchestrator;
        return mTabModelOrchestrator;
    }

    /**
     * Requests a selector for window index 0 from the window manager singleton. It then builds a
     * "Regular" TabPersistentStore over that selector and wires the two together.
     * mTabModelsInitialized ends up true on both the failure path and the success path.
     */
    @Override
    public final void createTabModels$1() {
        final EchoTabModelOrchestrator mTabModelOrchestrator = this.mTabModelOrchestrator;
        final OneshotSupplier mProfileProviderSupplier = this.mProfileProviderSupplier;
        final ModalDialogManager modalDialogManager = this.getModalDialogManager();
        final Pair requestSelector = TabWindowManagerSingleton.getInstance().requestSelector(this, modalDialogManager, mProfileProviderSupplier, this, null, this, 0);
        TabModelSelectorImpl mTabModelSelector;
        // The request can return null. In that case the selector stays null, an exception is
        // logged, and the method returns before any persistence policy or store is created.
        if (requestSelector == null) {
            mTabModelSelector = null;
        }
        else {
            mTabModelSelector = (TabModelSelectorImpl)requestSelector.second;
        }
        mTabModelOrchestrator.mTabModelSelector = mTabModelSelector;
        if (mTabModelOrchestrator.mTabModelSelector == null) {
            DCheck.logException("Unsupported number of windows");
            mTabModelOrchestrator.mTabModelsInitialized = true;
            return;
        }
        final TabbedModeTabPersistencePolicy persistencePolicy = new TabbedModeTabPersistencePolicy(0, false, false);
        mTabModelOrchestrator.mTabPersistencePolicy = persistencePolicy;
        // The store shares the orchestrator's cipher factory and the window manager singleton.
        // wireSelectorAndStore must run after both the selector and the store are set.
        mTabModelOrchestrator.mTabPersistentStore = new TabPersistentStore("Regular", persistencePolicy, mTabModelOrchestrator.mTabModelSelector, this, TabWindowManagerSingleton.getInstance(), mTabModelOrchestrator.mCipherFactory);
        mTabModelOrchestrator.wireSelectorAndStore();
        mTabModelOrchestrator.mTabModelsInitialized = true;
    }

    /**
     * Checks for null because the orchestrator exists only after createTabModelOrchestrator has
     * run.
     */
    @Override
    public final void destroyTabModels() {
        final TabModelOrchestrator mTabModelOrchestrator = this.mTabModelOrchestrator;
        if (mTabModelOrchestrator != null) {
            mTabModelOrchestrator.destroy();
        }
    }

    /**
     * Logs down and up key events. Every key event except the keyboard back-key release resets the
     * TimeoutDelegate's inactivity timer before normal dispatch. A failure to reset is logged and
     * does not block the key.
     */
    @Override
    public final boolean dispatchKeyEvent(final KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN || keyEvent.getAction() == KeyEvent.ACTION_UP) {
            Log.i("cr_SlateEchoActivity", "Dispatching key " + MotionEvent.actionToString(keyEvent.getAction()) + " event");
        }
        // The source must equal SOURCE_KEYBOARD exactly. Back releases from other sources fall
        // through to normal dispatch.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && keyEvent.getSource() == InputDevice.SOURCE_KEYBOARD) {
            // When neither fullscreen exit nor tab history consumes the back press, the
            // TimeoutDelegate is told to time out immediately.
            if (!this.handleBackButtonPressed(false)) {
                TimeoutDelegate.getInstance(this).setTimeout(TimeoutDelegate.AWATimeOut.NOW);
            }
            // The back release is consumed here. The superclass never sees it, and the inactivity
            // timer is not reset for it.
            return true;
        }
        try {
            TimeoutDelegate.getInstance(this).resetOnTouchEvent();
        }
        catch (Exception ex) {
            Log.e("cr_SlateEchoActivity", "Failed to reset timeout on key event", ex);
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Resets the TimeoutDelegate on every touch event, and catches and logs failures so that a
     * reset failure never stops the event from reaching the superclass.
     */
    @Override
    public final boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        // Consecutive events with the same action are logged once. For example, a down, twenty
        // moves and an up produce three log lines.
        if (action != this.mLastTouchAction) {
            Log.i("cr_SlateEchoActivity", "Dispatching touch " + MotionEvent.actionToString(action) + " event");
            this.mLastTouchAction = action;
        }
        try {
            TimeoutDelegate.getInstance(this).resetOnTouchEvent();
        }
        catch (Exception ex) {
            Log.e("cr_SlateEchoActivity", "Failed to reset timeout on touch event", ex);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Builds the SlateEchoLayoutManager and hands it to the compositor. It then initializes the
     * toolbar with native, sets up the bookmark models and default providers, and calls the
     * superclass. After that it attaches the preference listener, DPI scaling, tab and
     * accessibility observers. The superclass call sits between these two groups, so the layout
     * manager and bookmarks exist before it while the scaling helper is registered after it.
     */
    @Override
    public final void finishNativeInitialization() {
        Log.i("cr_SlateEchoActivity", "finishNativeInitialization");
        final ControlContainer controlContainer = (ControlContainer)this.findViewById(R.id.control_container);
        final ViewGroup viewGroup = (ViewGroup)this.findViewById(android.R.id.content);
        final ViewStub fullScreenNotificationViewStub = (ViewStub)this.findViewById(R.id.echo_fullscreen_notification_stub);
        final AccessibilityManager accessibilityManager = (AccessibilityManager)this.getSystemService("accessibility");
        final SlateEchoLayoutManager slateEchoLayoutManager = new SlateEchoLayoutManager((LayoutManagerHost)this.mCompositorViewHolderSupplier.mObject, viewGroup, this.mTabModelSelectorSupplier, this.mTabContentManagerSupplier, new SlateEchoActivityToolbarSupplier(0, mRootUiCoordinator), fullScreenNotificationViewStub, accessibilityManager, this.mActivityTabProvider, this.mBrowserControlsManagerSupplier);
        final Supplier mBrowserControlsManagerSupplier = slateEchoLayoutManager.mBrowserControlsManagerSupplier;
        // The fullscreen notification controller and fullscreen gesture detector are wired only
        // when the supplier already holds a BrowserControlsManager. Otherwise an exception is
        // logged and the layout manager is kept without them.
        if (!mBrowserControlsManagerSupplier.hasValue()) {
            DCheck.logException("mBrowserControlsManagerSupplier not initialized in SlateEchoLayoutManger.init");
        }
        else {
            // The notification controller gets the HTML fullscreen handler, the accessibility
            // manager, the notification view stub and the layout manager as click handler. The
            // layout manager also observes the same fullscreen handler.
            final FullscreenHtmlApiHandlerBase mHtmlApiHandler = ((BrowserControlsManager)mBrowserControlsManagerSupplier.get()).mHtmlApiHandler;
            final FullscreenNotificationController slateFullscreenNotificationController = new FullscreenNotificationController();
            slateFullscreenNotificationController.mFullscreenManager = mHtmlApiHandler;
            slateFullscreenNotificationController.mAccessibilityManager = slateEchoLayoutManager.mAccessibilityManager;
            slateFullscreenNotificationController.mNotificationStub = slateEchoLayoutManager.mFullScreenNotificationViewStub;
            slateFullscreenNotificationController.mNotificationClickHandler = slateEchoLayoutManager;
            slateEchoLayoutManager.mFullscreenNotificationController = slateFullscreenNotificationController;
            ((BrowserControlsManager)mBrowserControlsManagerSupplier.get()).mHtmlApiHandler.addObserver(slateEchoLayoutManager);
            slateEchoLayoutManager.mFullscreenGestureDetector = new GestureDetectorCompat(slateEchoLayoutManager.mContext, new SlateEchoLayoutManager$FullScreenOnGestureListener(slateEchoLayoutManager));
        }
        this.mLayoutManager = slateEchoLayoutManager;
        this.mEchoBookmarkDefaultMetricHelper = new EchoBookmarkDefaultMetricHelper();
        this.initializeCompositorContent(slateEchoLayoutManager, (View)controlContainer, controlContainer);
        final SlateEchoActivityBookmarkClickListener toolbarProgressDelegate = new SlateEchoActivityBookmarkClickListener(this);
        final ToolbarManager mToolbarManager = mRootUiCoordinator.mToolbarManager;
        final SlateEchoLayoutManager mLayoutManager = this.mLayoutManager;
        final SlateEchoActivity$$ExternalSyntheticLambda6 shareClickHandler = new SlateEchoActivity$$ExternalSyntheticLambda6(0);
        final SlateEchoActivity$NoOpClickListener homeButtonListener = new SlateEchoActivity$NoOpClickListener();
        final TabModelDotInfo tabModelDotInfo = TabModelDotInfo.HIDE;
        final ObservableSupplierImpl observableSupplierImpl = new ObservableSupplierImpl(tabModelDotInfo);
        // The toolbar gets a share handler created with index 0, a bookmark click listener as its
        // progress delegate, a no-op home button listener and a hidden tab-model dot. Several
        // optional collaborators are passed as null.
        mToolbarManager.initializeWithNative(mLayoutManager, null, shareClickHandler, toolbarProgressDelegate, homeButtonListener, null, observableSupplierImpl, null);
        final View mToolbarHairline = this.mRootUiCoordinator.mToolbarManager.mToolbarHairline;
        // The hairline view may be absent, so it is hidden only when present.
        if (mToolbarHairline != null) {
            mToolbarHairline.setVisibility(View.GONE);
        }
        if (this.getBrowserControlsManager() != null) {
            this.getBrowserControlsManager().setTab$1(this.getActivityTab());
        }
        // The map initializer is created only when FireOsUtilities.isOnAmazonDevice() is true.
        // Otherwise mSlateMapBrowserInitializer stays null, and later code handles that.
        if (FireOsUtilities.isOnAmazonDevice()) {
            (this.mSlateMapBrowserInitializer = new SlateMapBrowserInitializer()).initialize();
        }
        new SlatePartnerBookmarksReader(this, ProfileManager.getLastUsedRegularProfile(), PartnerBrowserCustomizations.getInstance()).onBookmarksRead();
        final ChromiumBookmarkModelAdapter mBookmarkModel = new ChromiumBookmarkModelAdapter();
        this.mBookmarkModel = mBookmarkModel;
        this.mDefaultBookmarkController = new DefaultBookmarkController(mBookmarkModel.mChromiumBookmarkModel);
        final SlateMapBrowserInitializer mSlateMapBrowserInitializer = this.mSlateMapBrowserInitializer;
        SlateMapClient mSlateMapClient = null;
        // Without a map initializer, EchoAmazonBookmarkProvider receives a null SlateMapClient.
        if (mSlateMapBrowserInitializer != null) {
            mSlateMapClient = mSlateMapBrowserInitializer.mSlateMapClient;
        }
        this.mDefaultBookmarkProviders = Arrays.asList(new EchoAmazonBookmarkProvider(mSlateMapClient), new EchoFacebookBookmarkProvider(), new EchoYoutubeBookmarkProvider());
        final DefaultBookmarkController mDefaultBookmarkController = this.mDefaultBookmarkController;
        final List mDefaultBookmarkProviders = this.mDefaultBookmarkProviders;
        final BookmarkBridge mBookmarkModel2 = mDefaultBookmarkController.mBookmarkModel;
        // Providers are initialized once the native bookmark model has loaded.
        if (mBookmarkModel2.mIsNativeBookmarkModelLoaded) {
            mDefaultBookmarkController.initProviders(mDefaultBookmarkProviders);
        }
        else {
            // When the native model is not loaded yet, providers are queued and a
            // DefaultBookmarkController$1 observer is added on the bookmark bridge. That observer
            // is presumably where the queued providers get handled once loading finishes.
            mDefaultBookmarkController.mPendingProviders.addAll(mDefaultBookmarkProviders);
            mBookmarkModel2.addObserver(new DefaultBookmarkController$1(mDefaultBookmarkController));
        }
        super.finishNativeInitialization();
        ContextUtils$Holder.sSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        final DisplayAndroid mDisplayAndroid = this.mWindowAndroid.mDisplayAndroid;
        final Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
        // The flag passed to WebScalingHelper is true for every lifecycle state except the one
        // numbered 3.
        final boolean activityStateFlag = this.mLifecycleDispatcher.mActivityState != 3;
        // The helper is registered with the lifecycle dispatcher. It receives a runnable built
        // from the compositor view holder supplier, and onDestroyInternal later uses its default
        // display scale.
        this.mLifecycleDispatcher.register(this.mScalingHelper = new WebScalingHelper(mDisplayAndroid, defaultDisplay, activityStateFlag, new SlateEchoActivityRunnable(4, this.mCompositorViewHolderSupplier)));
        // The initial scaling comes from the stored echo_dpi_scale preference, which is read as
        // null when unset. Later changes arrive through onSharedPreferenceChanged.
        this.mScalingHelper.updateScaling(EchoDPISizes.fromPrefValue(ContextUtils$Holder.sSharedPreferences.getString("echo_dpi_scale", null)).mScaling);
        final WebScalingOverrideHelper mWebScalingOverrideHelper = new WebScalingOverrideHelper();
        (mWebScalingOverrideHelper.mValidOverrides = new ArrayList<String>()).add("echo_dpi_largest");
        mWebScalingOverrideHelper.mValidOverrides.add("echo_dpi_larger");
        mWebScalingOverrideHelper.mValidOverrides.add("echo_dpi_large");
        mWebScalingOverrideHelper.mValidOverrides.add("echo_dpi_normal");
        this.mWebScalingOverrideHelper = mWebScalingOverrideHelper;
        // Assumes an activity tab exists at this point, because the observer is added without a
        // null check.
        this.getActivityTab().addObserver(new SlateEchoActivity$2(this));
        ChromeAccessibilityUtil.get().addObserver(this.mLayoutManager);
        ChromeAccessibilityUtil.get().addObserver((AccessibilityUtil$Observer)this.mCompositorViewHolderSupplier.mObject);
        // The histogram dump receiver is registered only when the command line has
        // dump-browser-histograms. Senders must hold the named permission for the broadcast to be
        // delivered.
        if (CommandLine.sInstance.hasSwitch("dump-browser-histograms")) {
            this.registerReceiver(new DumpHistogramsReceiver(), new IntentFilter("com.amazon.slate.metrics.action.DUMP_HISTOGRAMS"), "com.amazon.cloud9.permissions.DUMP_HISTOGRAMS", null);
            Log.i("cr_DumpHistograms", "Registered receiver for dumping histograms.");
        }
        SlatePrivacyOptOutSettings.sync();
    }

    @Override
    public final int getActivityType() {
        return 0;
    }

    @Override
    public final int getControlContainerLayoutId() {
        return R.layout.echo_control_container;
    }

    /**
     * Returns the URL that the default search engine's keyword classifies to. It falls back to a
     * fixed search page URL when there is no default engine, no keyword, no autocomplete match, or
     * an empty spec.
     */
    public final String getDefaultUrl() {
        final TemplateUrl defaultSearchEngineTemplateUrl = ((TemplateUrlService)N.MSnR7M2J(ProfileManager.getLastUsedRegularProfile())).getDefaultSearchEngineTemplateUrl();
        String keyword;
        if (defaultSearchEngineTemplateUrl == null) {
            keyword = null;
        }
        else {
            keyword = defaultSearchEngineTemplateUrl.getKeyword();
        }
        String searchUrl;
        if (keyword == null) {
            searchUrl = "";
        }
        else {
            final AutocompleteMatch classify = AutocompleteCoordinator.classify(ProfileManager.getLastUsedRegularProfile(), keyword);
            String spec;
            if (classify == null) {
                spec = null;
            }
            else {
                spec = classify.mUrl.getSpec();
            }
            searchUrl = "";
            if (spec != null) {
                searchUrl = spec;
            }
        }
        String url;
        // An empty result from any earlier step ends in the fixed fallback URL, so callers never
        // receive an empty or null URL.
        if ("".equals(searchUrl)) {
            url = "https://www.bing.com/";
        }
        else {
            url = searchUrl;
        }
        return url;
    }

    @Override
    public final TabCreator getTabCreator(final boolean incognito) {
        return (SingleTabDelegate)super.getTabCreator(incognito);
    }

    @Override
    public final TabModelSelectorBase getTabModelSelector() {
        return this.mTabModelOrchestrator.mTabModelSelector;
    }

    @Override
    public final int getToolbarLayoutId() {
        return R.layout.echo_toolbar;
    }

    /**
     * Handles a back press in up to two steps. With exitFullscreen true, it first leaves
     * persistent HTML fullscreen if active. Otherwise it navigates the active tab back. It returns
     * false when there is no tab or nothing to undo, so the caller can take its own action.
     */
    public final boolean handleBackButtonPressed(final boolean exitFullscreen) {
        Log.i("cr_SlateEchoActivity", "handleBackPressed");
        // The histogram is recorded on every call, including calls that end up consuming nothing.
        RecordHistogram.recordCount100Histogram(1, "UserBehavior.BackPressed");
        final Tab activityTab = this.getActivityTab();
        if (activityTab != null) {
            if (exitFullscreen) {
                final FullscreenHtmlApiHandlerBase mHtmlApiHandler = this.getBrowserControlsManager().mHtmlApiHandler;
                if (mHtmlApiHandler.getPersistentFullscreenMode()) {
                    mHtmlApiHandler.exitPersistentFullscreenMode();
                    return true;
                }
            }
            // Runs when fullscreen was not requested or not active. A tab with no back history
            // makes the method return false.
            if (activityTab.canGoBack()) {
                activityTab.goBack();
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean handleMismatchedIndices(final Activity activity, final boolean isActivityInAppTasks, final boolean isActivityInSameTask) {
        return false;
    }

    /**
     * Adds one extra deferred task after the superclass has queued its own. The task is a
     * SlateEchoActivityRunnable with index 1.
     */
    @Override
    public final void initDeferredStartupForActivity() {
        Log.i("cr_SlateEchoActivity", "initDeferredStartupForActivity");
        super.initDeferredStartupForActivity();
        DeferredStartupHandler.getInstance().addDeferredTask(new SlateEchoActivityRunnable(1, this));
    }

    @Override
    public final void initializeCompositor() {
        Log.i("cr_SlateEchoActivity", "initializeCompositor");
        super.initializeCompositor();
        // The orchestrator is told native is ready only after the superclass has set up the
        // compositor, because it receives the tab content manager that the compositor setup
        // provides.
        this.mTabModelOrchestrator.onNativeLibraryReady(this.mTabContentManager);
    }

    /**
     * Handles the launch intent and picks what the single tab shows. An intent intercepted by the
     * web view client, or handled as a URL, wins. Restored tabs are kept only if the app was used
     * within the last two hours. Otherwise the default search URL is loaded and the toolbar's menu
     * panel is shown. The method finishes by reporting an open or navigation result.
     */
    @Override
    public final void initializeState() {
        Log.i("cr_SlateEchoActivity", "initializeState");
        this.mReportAppOpen = true;
        final CommandLine sInstance = CommandLine.sInstance;
        boolean sTestIntentsEnabled = false;
        // Test intents are enabled only by the enable-test-intents switch. The static flag is
        // overwritten on every call, so a missing switch turns it back off.
        if (sInstance.hasSwitch("enable-test-intents")) {
            sTestIntentsEnabled = true;
        }
        IntentHandler.sTestIntentsEnabled = sTestIntentsEnabled;
        final AppMetadataProvider mAppMetadataProvider = this.mAppMetadataProvider;
        final NativeMetrics metrics = Metrics.newInstance("AppMetadataProvider");
        // The metrics object is closed on both the normal path and the error path. If an error
        // occurs, any close failure is swallowed and the original error is rethrown.
        try {
            if (mAppMetadataProvider.mActivity != null) {
                metrics.addCount("onInitializeState", 1.0);
            }
        }
        catch (Throwable t) {
            try {
                metrics.close();
            }
            catch (Throwable t2) {}
            throw t;
        }
        metrics.close();
        // The IME adapter factory is replaced globally before the tab is created.
        ImeAdapterImpl$UserDataFactoryLazyHolder.INSTANCE = new EchoImeAdapterFactory();
        this.mTabModelOrchestrator.loadState(null, true);
        final Intent normalizeIntent = this.mNormalizeStrategy.normalizeIntent(this.getIntent());
        final SingleTabDelegate singleTabDelegate = (SingleTabDelegate)super.getTabCreator(false);
        // Makes sure the single tab exists before it is cast to EchoTab. The AlexaWebAdapter is
        // then activated on that tab's web view.
        singleTabDelegate.maybeInitTab();
        final EchoTab tab = (EchoTab)singleTabDelegate.mTab.get();
        new AlexaWebAdapter(this, tab.mWebView).setActive(true);
        tab.addObserver(this.mPageTransitionTabObserver);
        // The launch screen's tab observer is attached only when a launch screen helper exists and
        // the disable-ftv-launch-screen-auto-dismiss switch is absent.
        if (this.mLaunchScreenHelper != null && !sInstance.hasSwitch("disable-ftv-launch-screen-auto-dismiss")) {
            tab.addObserver(this.mLaunchScreenHelper.mTabObserver);
        }
        if (IntentUtils.safeGetBooleanExtra(normalizeIntent, "fullscreen", false)) {
            this.mShouldGoFullscreen = true;
        }
        // An intent intercepted by the web view client counts as handled without going through
        // IntentHandler. Otherwise the intent must be non-null, not ignored by IntentHandler, and
        // accepted by maybeHandleUrlIntent.
        final boolean ignoredByAwa = normalizeIntent != null && this.shouldIgnoreAWAIntent(normalizeIntent);
        boolean intentHandled;
        if (ignoredByAwa) {
            intentHandled = true;
        }
        else {
            intentHandled = (normalizeIntent != null && !IntentHandler.shouldIgnoreIntent(normalizeIntent, null, true) && this.maybeHandleUrlIntent(normalizeIntent));
        }
        if (intentHandled) {
            // The intent provides the page to show, so restored tabs are not loaded.
            final TabModelOrchestrator mTabModelOrchestrator = this.mTabModelOrchestrator;
            // When the store was already destroyed early, the cancel, post and state-loaded steps
            // are skipped. Normal tab loads are still marked as cancelled.
            if (!mTabModelOrchestrator.mTabPersistentStoreDestroyedEarly) {
                final TabPersistentStore mTabPersistentStore = mTabModelOrchestrator.mTabPersistentStore;
                mTabPersistentStore.mPersistencePolicy.cancelCleanupInProgress();
                mTabPersistentStore.mSequencedTaskRunner.execute(new TabPersistentStore$4());
                mTabPersistentStore.onStateLoaded();
            }
            this.mTabModelOrchestrator.mTabPersistentStore.mCancelNormalTabLoads = true;
        }
        final TabModelOrchestrator mTabModelOrchestrator2 = this.mTabModelOrchestrator;
        final TabPersistentStore mTabPersistentStore2 = mTabModelOrchestrator2.mTabPersistentStore;
        int tabsToRestoreCount;
        // The tab count is taken after any cancellation above. A missing or early-destroyed store
        // counts as zero tabs.
        if (mTabPersistentStore2 != null && !mTabModelOrchestrator2.mTabPersistentStoreDestroyedEarly) {
            tabsToRestoreCount = mTabPersistentStore2.mTabsToRestore.size();
        }
        else {
            tabsToRestoreCount = 0;
        }
        boolean hasTabsToRestore;
        // A handled intent counts as having tabs, so that the default URL is never loaded over the
        // page the intent opened.
        if (tabsToRestoreCount > 0 || intentHandled) {
            hasTabsToRestore = true;
        }
        else {
            hasTabsToRestore = false;
        }
        // Tabs are restored only when no intent was handled.
        final boolean restoreTabs = !intentHandled;
        this.mTabModelOrchestrator.restoreTabs(restoreTabs);
        final KeyValueStoreManager keyValueStore = KeyValueStoreManager$LazyHolder.INSTANCE;
        // A missing timestamp reads as -1. The stored value is then removed from both the primary
        // and the shadow store, so it is consumed once until onStopWithNative writes it again.
        final long lastUsedTime = keyValueStore.readLong(-1L, "last_used_time");
        keyValueStore.mSelector.getPrimaryStore().remove();
        keyValueStore.mSelector.getShadowStore().remove();
        boolean recentlyUsed;
        // A negative timestamp counts as recent. For example, a last use 90 minutes ago is under
        // the 7,200,000 ms limit and counts as recent, while one 3 hours ago does not.
        if (lastUsedTime < 0L || System.currentTimeMillis() - lastUsedTime < TimeUnit.HOURS.toMillis(2L)) {
            recentlyUsed = true;
        }
        else {
            recentlyUsed = false;
        }
        // With two restorable tabs and a last use one hour ago, the state is kept and nothing is
        // loaded. With the same tabs and a last use five hours ago, the default URL is loaded.
        final boolean keepRestoredState = hasTabsToRestore && recentlyUsed;
        final boolean shouldLoadDefaultUrl = !keepRestoredState && !intentHandled;
        if (shouldLoadDefaultUrl) {
            final String defaultUrl = this.getDefaultUrl();
            this.getActivityTab().loadUrl(new LoadUrlParams(defaultUrl, PageTransition.AUTO_TOPLEVEL));
        }
        ((EchoToolbar)mRootUiCoordinator.mToolbarManager.mToolbar.mToolbarLayout).toggleMenuPanel(shouldLoadDefaultUrl ? View.VISIBLE : View.GONE);
        // An intent carrying a URL reports the open-app metric (type 1). Otherwise the navigation
        // report runs while mReportAppOpen is still true, so it reports type 3.
        if (IntentHandler.getUrlFromIntent(normalizeIntent) != null) {
            sendBrowserInteractionResultToUPF(1, true);
        }
        else {
            sendUrsaNavigationResultToUPF(true);
        }
        // Clears the flag so that later navigation reports from new intents use type 4.
        this.mReportAppOpen = false;
    }

    /**
     * Returns false only when the intent has neither a URL nor a tab to bring to front (id -1). In
     * every other case it starts a load and returns true.
     */
    public final boolean maybeHandleUrlIntent(final Intent intent) {
        final String urlFromIntent = IntentHandler.getUrlFromIntent(intent);
        final int tabOpenType = IntentHandler.getTabOpenType(intent);
        final int bringTabToFrontId = IntentHandler.getBringTabToFrontId(intent);
        if (urlFromIntent == null && bringTabToFrontId == -1) {
            return false;
        }
        final LoadUrlParams loadUrlParamsForIntent = IntentHandler.createLoadUrlParamsForIntent(this.mIntentHandlingTimeMs, intent, urlFromIntent);
        // Any intent that is not an MHTML file or content, or that has a non-default tab open
        // type, a referrer or verbatim headers, goes to EchoIntentHandlerDelegate. Only a plain
        // MHTML or content intent reaches the offline page path below.
        if (!IntentHandler.isIntentForMhtmlFileOrContent(intent) || tabOpenType != 0 || loadUrlParamsForIntent.mReferrer != null || loadUrlParamsForIntent.mVerbatimHeaders != null) {
            final EchoIntentHandlerDelegate echoIntentHandlerDelegate = new EchoIntentHandlerDelegate(this);
            IntentUtils.safeGetStringExtra(intent, "com.android.browser.application_id");
            echoIntentHandlerDelegate.processUrlViewIntent(loadUrlParamsForIntent, intent);
            return true;
        }
        // MHTML files and content are opened through the offline page bridge when available.
        final SlateEchoActivityLoadUrlCallback loadParamsCallback = new SlateEchoActivityLoadUrlCallback(this, intent, urlFromIntent);
        final Profile lastUsedRegularProfile = ProfileManager.getLastUsedRegularProfile();
        OfflinePageUtils.getInstance();
        final OfflinePageBridge forProfile = OfflinePageBridge.getForProfile(lastUsedRegularProfile);
        if (forProfile == null) {
            // Without an offline page bridge for the profile, the callback gets plain LINK load
            // parameters for the intent URL.
            loadParamsCallback.onResult(new LoadUrlParams(urlFromIntent, PageTransition.LINK));
        }
        else {
            // With a bridge, the native bridge is asked for load parameters for the URL and
            // answers through the same callback.
            N.MRrUWI5B(forProfile.mNativeOfflinePageBridge, forProfile, urlFromIntent, loadParamsCallback);
        }
        return true;
    }

    /**
     * Undoes what startup and native initialization attached, with each step guarded against
     * pieces that were never created. It unregisters the preference listener, cancels the
     * kill-switch timeout, restores the display scale, tears down the map client, destroys the
     * bookmark adapter and removes the accessibility observers.
     */
    @Override
    public final void onDestroyInternal() {
        Log.i("cr_SlateEchoActivity", "onDestroyInternal");
        ContextUtils$Holder.sSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        final Handler mKillSwitchHandler = this.mKillSwitchHandler;
        if (mKillSwitchHandler != null) {
            final SlateEchoActivityRunnable mKillSwitchTimeoutRunnable = this.mKillSwitchTimeoutRunnable;
            if (mKillSwitchTimeoutRunnable != null) {
                mKillSwitchHandler.removeCallbacks(mKillSwitchTimeoutRunnable);
            }
        }
        this.mKillSwitchHandler = null;
        this.mKillSwitchTimeoutRunnable = null;
        final WebScalingHelper mScalingHelper = this.mScalingHelper;
        if (mScalingHelper != null) {
            // Puts the WebScalingHelper's saved default display scale back on the DisplayAndroid,
            // undoing the scaling applied while the activity was alive.
            mScalingHelper.mDisplayAndroid.update(null, null, null, mScalingHelper.mDefaultDisplayScale, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
            this.mScalingHelper = null;
        }
        final SlateMapBrowserInitializer mSlateMapBrowserInitializer = this.mSlateMapBrowserInitializer;
        if (mSlateMapBrowserInitializer != null) {
            // A call off the UI thread only logs an exception. Teardown still continues.
            if (!ThreadUtils.runningOnUiThread()) {
                DCheck.logException();
            }
            ContextUtils.sApplicationContext.unregisterReceiver(mSlateMapBrowserInitializer.mAccountRegistrationReceiver);
            mSlateMapBrowserInitializer.mAccountRegistrationReceiver = null;
            mSlateMapBrowserInitializer.mDestroyed = true;
            final SlateMapClient mSlateMapClient = mSlateMapBrowserInitializer.mSlateMapClient;
            if (!ThreadUtils.runningOnUiThread()) {
                DCheck.logException();
            }
            // Drops the account manager and clears all three receiver lists on the map client
            // before the initializer gives up its reference.
            mSlateMapClient.mSlateMAPAccountManager = null;
            mSlateMapClient.mPreferredMarketplaceReceivers.clear();
            mSlateMapClient.mCountryOfResidenceReceivers.clear();
            mSlateMapClient.mDeviceNameReceivers.clear();
            mSlateMapBrowserInitializer.mSlateMapClient = null;
            this.mSlateMapBrowserInitializer = null;
        }
        final ChromiumBookmarkModelAdapter mBookmarkModel = this.mBookmarkModel;
        if (mBookmarkModel != null) {
            mBookmarkModel.destroy();
            this.mBookmarkModel = null;
        }
        final ChromeAccessibilityUtil accessibilityUtil = ChromeAccessibilityUtil.get();
        final AccessibilityUtil$Observer compositorObserver = (AccessibilityUtil$Observer)this.mCompositorViewHolderSupplier.mObject;
        // The observer list is created when it is still null, so that removeObserver always runs
        // on a list.
        if (accessibilityUtil.mObservers == null) {
            accessibilityUtil.mObservers = new ObserverList();
        }
        accessibilityUtil.mObservers.removeObserver(compositorObserver);
        if (this.mLayoutManager != null) {
            final ChromeAccessibilityUtil layoutAccessibilityUtil = ChromeAccessibilityUtil.get();
            final SlateEchoLayoutManager mLayoutManager = this.mLayoutManager;
            if (layoutAccessibilityUtil.mObservers == null) {
                layoutAccessibilityUtil.mObservers = new ObserverList();
            }
            layoutAccessibilityUtil.mObservers.removeObserver(mLayoutManager);
        }
    }

    /**
     * Normalizes the new intent and records its fullscreen extra. If the web view client
     * intercepts the URL, the method returns at once: no superclass handling, no stored intent, no
     * metric. Otherwise it handles any URL, reports a navigation result and stores the intent. For
     * a normalized intent it also emits a referrer metric.
     */
    @Override
    public final void onNewIntentWithNative(final Intent intent) {
        Log.i("cr_SlateEchoActivity", "onNewIntentWithNative");
        final Intent normalizeIntent = this.mNormalizeStrategy.normalizeIntent(intent);
        this.mShouldGoFullscreen = IntentUtils.safeGetBooleanExtra(normalizeIntent, "fullscreen", false);
        if (this.shouldIgnoreAWAIntent(normalizeIntent)) {
            return;
        }
        super.onNewIntentWithNative(normalizeIntent);
        this.mIntentHandlingTimeMs = SystemClock.uptimeMillis();
        // The ignore check and URL handling here use the intent as received, while the superclass
        // and the metric below use the normalized one.
        if (!IntentHandler.shouldIgnoreIntent(intent, null, false)) {
            this.maybeHandleUrlIntent(intent);
        }
        // Runs after initializeState has cleared mReportAppOpen, so it reports the site-navigation
        // type 4.
        this.sendUrsaNavigationResultToUPF(true);
        this.setIntent(intent);
        if (normalizeIntent == null) {
            return;
        }
        final String applicationId = IntentUtils.safeGetStringExtra(normalizeIntent, "com.android.browser.application_id");
        final String activityReferrer = IntentUtils.safeGetStringExtra(normalizeIntent, "org.chromium.chrome.browser.activity_referrer");
        final NativeMetrics metrics = Metrics.newInstance("ReferrerActivity");
        final String urlFromIntent = IntentHandler.getUrlFromIntent(normalizeIntent);
        // The page host is recorded only for a URL that URLUtil accepts as valid and that has a
        // parsable host. The app id and referrer package are each recorded only when present.
        if (urlFromIntent != null && URLUtil.isValidUrl(urlFromIntent)) {
            final String host = Uri.parse(urlFromIntent).getHost();
            if (host != null) {
                metrics.addProperty("PageHost", host);
            }
        }
        if (applicationId != null) {
            metrics.addProperty("AppId", applicationId);
        }
        if (activityReferrer != null) {
            metrics.addProperty("PackageName", activityReferrer);
        }
        metrics.addProperty("InvokedBy", "EchoShowActivity");
        metrics.close();
    }

    /**
     * The pause time is recorded and the pending timeout removed only while a kill-switch dialog
     * exists. onResumeWithNative uses that time to continue the countdown.
     */
    @Override
    public final void onPauseWithNative() {
        Log.i("cr_SlateEchoActivity", "onPauseWithNative");
        super.onPauseWithNative();
        if (this.mKillSwitchDialog != null) {
            this.mPauseTime = System.currentTimeMillis();
            final Handler mKillSwitchHandler = this.mKillSwitchHandler;
            if (mKillSwitchHandler != null) {
                final SlateEchoActivityRunnable mKillSwitchTimeoutRunnable = this.mKillSwitchTimeoutRunnable;
                if (mKillSwitchTimeoutRunnable != null) {
                    mKillSwitchHandler.removeCallbacks(mKillSwitchTimeoutRunnable);
                }
            }
        }
        this.mIsPaused = true;
    }

    @Override
    public final void onPreCreate() {
        this.mBackPressManager.slateOverride = new SlateEchoActivityBackButtonCallable(this);
        super.onPreCreate();
    }

    /**
     * Continues the kill-switch countdown only when a dialog exists and a pause time was recorded.
     * The check mPauseTime > 0 excludes the initial -1.
     */
    @Override
    public final void onResumeWithNative() {
        Log.i("cr_SlateEchoActivity", "onResumeWithNative");
        super.onResumeWithNative();
        // Resume the kill-switch countdown with the time left before the pause.
        if (this.mKillSwitchDialog != null && this.mPauseTime > 0L) {
            // The time spent paused is subtracted, clamped at zero. For example, 30000 ms
            // remaining and a 12000 ms pause leave 18000 ms, which is posted as the new delay. A
            // 40000 ms pause leaves 0.
            this.mRemainingTimeMs = Math.max(0L, this.mRemainingTimeMs - (System.currentTimeMillis() - this.mPauseTime));
            if (this.mRemainingTimeMs > 0L) {
                if (this.mKillSwitchHandler != null && this.mKillSwitchTimeoutRunnable != null) {
                    this.mKillSwitchHandler.removeCallbacks(this.mKillSwitchTimeoutRunnable);
                }
                if (this.mKillSwitchHandler != null && this.mKillSwitchTimeoutRunnable != null) {
                    this.mKillSwitchHandler.postDelayed(this.mKillSwitchTimeoutRunnable, this.mRemainingTimeMs);
                }
            }
            else if (this.mKillSwitchDialog != null && this.mKillSwitchDialog.isVisible()) {
                this.mKillSwitchDialog.handleTermination(2);
            }
        }
        this.mIsPaused = false;
    }

    /**
     * Reacts only to the echo_dpi_scale key and rereads the value from the shared preferences
     * holder. It assumes mScalingHelper is set, which is true from finishNativeInitialization
     * until onDestroyInternal.
     */
    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        if ("echo_dpi_scale".equals(key)) {
            this.mScalingHelper.updateScaling(EchoDPISizes.fromPrefValue(ContextUtils$Holder.sSharedPreferences.getString(key, null)).mScaling);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Marks all seven application initialization states as done on every start.
        for (int i = 0; i < 7; ++i) {
            SlateApplicationState.sInitializationStates[i] = true;
        }
        // Boolean.parseBoolean returns false for a missing setting, so the browser is treated as
        // disabled only when the secure setting holds "true", ignoring case.
        if (Boolean.parseBoolean(Settings.Secure.getString(ContextUtils.sApplicationContext.getContentResolver(), "com.amazon.accesscontrol.webbrowser.disable_web_browser"))) {
            Log.i("cr_SlateEchoActivity", "Web browser is disabled. Opening Kill-Switch Dialog Box.");
            RecordHistogram.recordBooleanHistogram("Echo.DisableWebBrowser", true);
            // Each start with the browser disabled creates a new handler, dialog and timeout
            // runnable and resets the budget to 30000 ms. Any earlier runnable is not removed
            // here.
            this.mKillSwitchHandler = new Handler(Looper.getMainLooper());
            final ShellKillSwitchDialog mKillSwitchDialog = new ShellKillSwitchDialog();
            mKillSwitchDialog.mIsTerminationHandled = false;
            mKillSwitchDialog.mApkType = "Echo";
            this.mKillSwitchDialog = mKillSwitchDialog;
            mKillSwitchDialog.mTerminationCallback = new SlateEchoActivity$1(this);
            this.mKillSwitchTimeoutRunnable = new SlateEchoActivityRunnable(0, this);
            this.mRemainingTimeMs = 30000L;
            // Removing the runnable before posting it keeps at most one copy of the new runnable
            // queued.
            if (this.mKillSwitchHandler != null) {
                this.mKillSwitchHandler.removeCallbacks(this.mKillSwitchTimeoutRunnable);
            }
            if (this.mKillSwitchHandler != null) {
                this.mKillSwitchHandler.postDelayed(this.mKillSwitchTimeoutRunnable, 30000L);
            }
            if (this.mKillSwitchDialog != null) {
                this.mKillSwitchDialog.show(this.getSupportFragmentManager(), "ShellKillSwitchDialog");
            }
        }
    }

    @Override
    public final void onStartWithNative() {
        Log.i("cr_SlateEchoActivity", "onStartWithNative");
        super.onStartWithNative();
        // The ANR watchdog is updated with false after the superclass start.
        AnrWatchDogManager.updateAnrWatchDogWithExperiment(false);
    }

    @Override
    public final void onStopWithNative() {
        Log.i("cr_SlateEchoActivity", "onStopWithNative");
        super.onStopWithNative();
        // Stores the stop time. initializeState uses it on the next launch to decide whether
        // restored tabs are recent enough to keep.
        KeyValueStoreManager$LazyHolder.INSTANCE.writeLong(System.currentTimeMillis(), "last_used_time");
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        Log.i("cr_SlateEchoActivity", "onWindowFocusChanged - hasFocus: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if (!this.mIsPaused) {
            final EchoTab echoTab = (EchoTab)this.getActivityTab();
            if (echoTab != null) {
                echoTab.mWebView.getClass();
            }
        }
    }

    /**
     * Gives the AppMetadataProvider an ActivityManager when the crash-report support chain
     * succeeds, and null otherwise. Next it runs the superclass pre-inflation startup and
     * configures legacy startup metrics. Finally it shows a launch screen if LaunchScreenHelper
     * decides one is needed.
     */
    @Override
    public final void performPreInflationStartup() {
        Log.i("cr_SlateEchoActivity", "performPreInflationStartup");
        final AppMetadataProvider mAppMetadataProvider = this.mAppMetadataProvider;
        final NativeMetrics metrics = Metrics.newInstance("AppMetadataProvider");
        try {
            metrics.addCount("onPreInflationStartup", 1.0);
            // Applies the three MetadataSupportStep mappings in order, starting from this
            // activity. A null at any step, or a final false, leads to the "not available" branch.
            if (!(Boolean)Optional.ofNullable(this).map(new AppMetadataProvider$MetadataSupportStep(0)).map(new AppMetadataProvider$MetadataSupportStep(1)).map(new AppMetadataProvider$MetadataSupportStep(2)).orElse(Boolean.FALSE)) {
                metrics.addCount("crashReporterManagerAvailable", 0.0);
                Log.wtf("cr_AppMetadataProvider", "Crash Manager is not available, custom app metadata will not be included with crash reports.");
                mAppMetadataProvider.onPreInflationStartup(this, null);
            }
            else {
                metrics.addCount("crashReporterManagerAvailable", 1.0);
                mAppMetadataProvider.onPreInflationStartup(this, (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
            }
        }
        catch (Throwable t) {
            try {
                metrics.close();
            }
            catch (Throwable t2) {}
            throw t;
        }
        metrics.close();
        // The superclass pre-inflation startup runs only after metadata setup, and both metrics
        // paths have closed the metrics object first.
        super.performPreInflationStartup();
        final LegacyTabStartupMetricsTracker mLegacyTabStartupMetricsTracker = this.mLegacyTabStartupMetricsTracker;
        // Startup tracking uses histogram suffix 0 and is forced on for this activity.
        mLegacyTabStartupMetricsTracker.mHistogramSuffix = 0;
        mLegacyTabStartupMetricsTracker.mShouldTrackStartupMetrics = true;
        this.mLaunchScreenHelper = LaunchScreenHelper.createLaunchScreenHelperAndShowLaunchScreenIfNeeded(this, new SlateEchoActivityRunnable(2, this), "Echo.LaunchScreen.Dismiss.", R.style.LaunchScreenFragmentTheme);
    }

    /**
     * After the superclass runs, adds media, GPU, memory and crash-dump switches and features to
     * the command line based on experiment treatments, the device model and physical memory.
     * Several checks cache their results in static fields on FireOsUtilities and GpuConfig, so
     * each is computed only once per process.
     */
    @Override
    public final void postInflationStartup() {
        Log.i("cr_SlateEchoActivity", "postInflationStartup");
        super.postInflationStartup();
        Log.i("cr_MediaConfig", "Applying custom media configuration");
        // VP9 hardware support is checked only when the AllowVp9SoftwareDecoding experiment is not
        // On. With it On, no VP9 switch is added.
        if (!Experiments.isTreatment("AllowVp9SoftwareDecoding", "On")) {
            if (FireOsUtilities.sHasVp9HardwareDecodingSupport == null) {
                final Vp9HardwareDecodingSupport vp9HardwareDecodingSupport = new Vp9HardwareDecodingSupport();
                final KeyValueStoreManager keyValueStore = KeyValueStoreManager$LazyHolder.INSTANCE;
                boolean hasSupport;
                // With a stored result, the cached value is used and a fresh probe is posted to
                // run in the background. Without one, the probe runs synchronously and its result
                // is stored by a posted task.
                if (keyValueStore.mSelector.getPrimaryStore().contains("has-vp9-hw-decoding-support")) {
                    PostTask.postTask(0, new Vp9HardwareDecodingSupport$ProbeAndStoreRunnable());
                    hasSupport = keyValueStore.readBoolean("has-vp9-hw-decoding-support", false);
                }
                else {
                    hasSupport = Vp9HardwareDecodingSupport.getSupportSync();
                    PostTask.postTask(2, new Vp9HardwareDecodingSupport$StoreResultRunnable(vp9HardwareDecodingSupport, hasSupport));
                }
                FireOsUtilities.sHasVp9HardwareDecodingSupport = hasSupport;
            }
            if (!FireOsUtilities.sHasVp9HardwareDecodingSupport) {
                Log.i("cr_MediaConfig", "No hardware support detected for VP9 codec: Disabling");
                // Devices without VP9 hardware support report VP9 as an unsupported MIME type.
                CommandLine.sInstance.appendSwitchWithValue("report-vp9-as-an-unsupported-mime-type", null);
            }
            else {
                Log.i("cr_MediaConfig", "Hardware support detected for VP9 codec");
            }
        }
        Log.i("cr_MseBufferLimitConfig", "Applying MSE buffer limit configuration");
        final String model = Build.MODEL;
        // The video limit is skipped entirely when the MseVideoBufferLimit treatment is Off. A
        // numeric treatment value, when there is one, takes priority over the device-based
        // defaults.
        if (!Experiments.isTreatment("MseVideoBufferLimit", "Off")) {
            final Integer treatmentValue = MseBufferLimitConfig.getTreatmentValue(512, "MseVideoBufferLimit");
            if (treatmentValue != null) {
                CommandLine.sInstance.appendSwitchWithValue("mse-video-buffer-size-limit-mb", treatmentValue.toString());
            }
            else {
                // 524288 KB is 512 MiB and 1048576 KB is 1 GiB. A 768 MiB device (786432 KB) is
                // low-memory but not very-low-memory, so it gets 40 MB.
                if (FireOsUtilities.sIsVeryLowMemoryDevice == null) {
                    FireOsUtilities.sIsVeryLowMemoryDevice = (SysUtils.amountOfPhysicalMemoryKB() <= 524288);
                }
                Integer videoLimitMb;
                if (FireOsUtilities.sIsVeryLowMemoryDevice) {
                    Log.i("cr_MseBufferLimitConfig", "Very low-memory device detected: Reduced MSE buffer limit");
                    videoLimitMb = 30;
                }
                else {
                    if (FireOsUtilities.sIsLowMemoryDevice == null) {
                        FireOsUtilities.sIsLowMemoryDevice = (SysUtils.amountOfPhysicalMemoryKB() <= 1048576);
                    }
                    if (FireOsUtilities.sIsLowMemoryDevice) {
                        Log.i("cr_MseBufferLimitConfig", "Low-memory device detected: Reduced MSE buffer limit");
                        videoLimitMb = 40;
                    }
                    else if ("AFTS".equals(model)) {
                        videoLimitMb = 60;
                    }
                    else if ("AFTMM".equals(model)) {
                        videoLimitMb = 90;
                    }
                    else {
                        videoLimitMb = null;
                    }
                }
                if (videoLimitMb != null) {
                    CommandLine.sInstance.appendSwitchWithValue("mse-video-buffer-size-limit-mb", videoLimitMb.toString());
                }
            }
        }
        // The audio limit follows the same order as the video limit: an Off treatment skips it, a
        // treatment value wins, and otherwise only low-memory devices get a 2 MB limit.
        if (!Experiments.isTreatment("MseAudioBufferLimit", "Off")) {
            final Integer treatmentValue2 = MseBufferLimitConfig.getTreatmentValue(128, "MseAudioBufferLimit");
            if (treatmentValue2 != null) {
                CommandLine.sInstance.appendSwitchWithValue("mse-audio-buffer-size-limit-mb", treatmentValue2.toString());
            }
            else {
                if (FireOsUtilities.sIsLowMemoryDevice == null) {
                    FireOsUtilities.sIsLowMemoryDevice = (SysUtils.amountOfPhysicalMemoryKB() <= 1048576);
                }
                if (FireOsUtilities.sIsLowMemoryDevice) {
                    CommandLine.sInstance.appendSwitchWithValue("mse-audio-buffer-size-limit-mb", "2");
                }
            }
        }
        String defaultTreatment;
        // The listed models default the AImageReader limit to On, and all other models default to
        // Off. The experiment treatment overrides either default.
        if (!"KFSNWI".equals(model) && !"KFRAWI".equals(model) && !"KFRAPWI".equals(model) && !"KFTUWI".equals(model) && !"KFTULWI".equals(model)) {
            defaultTreatment = "Off";
        }
        else {
            defaultTreatment = "On";
        }
        if ("On".equals(Experiments.getTreatment("LimitAImageReaderMaxSize", defaultTreatment))) {
            Log.i("cr_AImageReaderConfig", "Limiting AImageReader max size to 1");
            // The current model is appended to the blocklist feature parameter.
            ChromeFeatures.addToFeaturesList("enable-features", "LimitAImageReaderMaxSizeToOne:LimitAImageReaderMaxSizeToOneBlocklist/" + model);
        }
        else {
            Log.i("cr_AImageReaderConfig", "Not limiting AImageReader max size to 1");
        }
        // Reuses defaultTreatment: the KFMUWI model defaults to On, and every other model to Off.
        if (!"KFMUWI".equals(model)) {
            defaultTreatment = "Off";
        }
        else {
            defaultTreatment = "On";
        }
        if ("On".equals(Experiments.getTreatment("DisableHardwareSecureDecryption", defaultTreatment))) {
            Log.i("cr_HardwareSecureDecryptionConfig", "Adding HW secure decryption disablement flag");
            CommandLine.sInstance.appendSwitchWithValue("disable-hw-secure-decryption", null);
        }
        else {
            Log.i("cr_HardwareSecureDecryptionConfig", "Not adding HW secure decryption disablement flag");
        }
        Log.i("cr_MemoryAdjustmentConfig", "Adding memory adjustment configuration");
        if (Experiments.isTreatment("MemoryPressureBasedGc", "On")) {
            Log.i("cr_MemoryAdjustmentConfig", "Adding MemoryPressureBasedSourceBufferGC config");
            ChromeFeatures.addToFeaturesList("enable-features", "MemoryPressureBasedSourceBufferGC");
        }
        // The GPU memory override is skipped when its treatment is Off. Otherwise the treatment is
        // parsed as megabytes.
        if (!Experiments.isTreatment("ForceGpuMemAvailableMb", "Off")) {
            final String treatment = Experiments.getTreatment("ForceGpuMemAvailableMb", null);
            Integer gpuMemMb;
            try {
                // A parse failure surfaces as NumberFormatException and is treated as no value.
                gpuMemMb = (Integer)Optional.ofNullable(treatment).map(new MemoryAdjustmentConfig$MegabytesParser()).orElse(null);
            }
            catch (final NumberFormatException ex) {
                Log.e("cr_MemoryAdjustmentConfig", "Invalid number format");
                gpuMemMb = null;
            }
            // Fall back to a per-model default when the treatment gives no positive value.
            if (gpuMemMb == null || gpuMemMb.intValue() <= 0) {
                if ("AFTM".equals(model)) {
                    gpuMemMb = 256;
                }
                else {
                    gpuMemMb = null;
                }
            }
            if (gpuMemMb != null) {
                Log.i("cr_MemoryAdjustmentConfig", "Adding ForceGpuMemAvailableMb config");
                CommandLine.sInstance.appendSwitchWithValue("force-gpu-mem-available-mb", gpuMemMb.toString());
            }
        }
        if (Experiments.isTreatment("EnableZeroCopy", "On")) {
            Log.i("cr_MemoryAdjustmentConfig", "Adding EnableZeroCopy config");
            CommandLine.sInstance.appendSwitchWithValue("enable-zero-copy", null);
        }
        // The kill-switch state is read only when GpuConfig is first created, so later changes to
        // the treatment do not affect this process.
        if (GpuConfig.sInstance == null) {
            final GpuConfig gpuConfig = new GpuConfig();
            gpuConfig.mGpuFallbackKillSwitchInitialState = Experiments.isTreatment("FallbackGpuServiceKillswitch", "On");
            GpuConfig.sInstance = gpuConfig;
        }
        final GpuConfig gpuConfigInstance = GpuConfig.sInstance;
        final String inProcessGpuTreatment = Experiments.getTreatment("InProcessGpu", "Default");
        Log.i("cr_GpuConfig", "In-proc GPU experiment treatment: " + inProcessGpuTreatment);
        // The in-process GPU switch can be added twice: once from this treatment and once from the
        // timeout marker file below.
        if (inProcessGpuTreatment.equals("Enabled")) {
            Log.i("cr_GpuConfig", "Appending the in-process GPU thread switch to the commandline");
            CommandLine.sInstance.appendSwitchWithValue("in-process-gpu", null);
        }
        // With marker checking disabled, bucket ordinal(1) is recorded and no file is checked.
        if (Experiments.isTreatment("GpuTimeoutMarker", "Disabled")) {
            Log.i("cr_GpuConfig", "Not checking for timeout marker due to remote config treatment");
            RecordHistogram.recordExactLinearHistogram(AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(1), 3, "Gpu.TimeoutMarker.Result");
        }
        else {
            // The marker file name includes the app version name, so a marker written for one
            // version is not seen by another. An existing marker turns on in-process GPU.
            final File file = new File(PathUtils.getDirectoryPath(0), "gpu_timed_out_" + BuildInfo$Holder.INSTANCE.versionName);
            Log.i("cr_GpuConfig", "Looking for marker file: " + file.getAbsolutePath());
            if (file.exists()) {
                RecordHistogram.recordExactLinearHistogram(AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(2), 3, "Gpu.TimeoutMarker.Result");
                Log.i("cr_GpuConfig", "Appending the in-process GPU thread switch to the commandline");
                CommandLine.sInstance.appendSwitchWithValue("in-process-gpu", null);
            }
            else {
                RecordHistogram.recordExactLinearHistogram(AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(3), 3, "Gpu.TimeoutMarker.Result");
            }
        }
        final int fireOsVersion = FireOsUtilities.getFireOsVersion();
        // The default treatment is Enabled when the current version's getMValue is greater than
        // that of version constant 6, or when the version equals 6. Otherwise it is Disabled. The
        // experiment can override either default.
        if (Experiments.getTreatment("GpuTimeoutCycleServices", FireOsVersion$EnumUnboxingLocalUtility.getMValue(fireOsVersion) > FireOsVersion$EnumUnboxingLocalUtility.getMValue(6) || AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.equals(fireOsVersion, 6) ? "Enabled" : "Disabled").equals("Enabled")) {
            Log.i("cr_GpuConfig", "Appending the cycle GPU service names switch to the commandline");
            CommandLine.sInstance.appendSwitchWithValue("cycle-gpu-service-names", null);
        }
        else {
            Log.i("cr_GpuConfig", "Not cycling GPU service names due to remote config treatment");
        }
        // Uses the kill-switch state cached in GpuConfig, so the fallback feature is disabled only
        // when that state is true.
        if (gpuConfigInstance.mGpuFallbackKillSwitchInitialState) {
            ChromeFeatures.addToFeaturesList("disable-features", "AndroidFallbackToNextSlot");
        }
        // Crashpad dumping stays on only when the CrashpadDumping treatment is exactly Enabled.
        if (!Experiments.isTreatment("CrashpadDumping", "Enabled")) {
            CommandLine.sInstance.appendSwitchWithValue("disable-crashpad-dumping", null);
        }
    }

    /**
     * Runs this activity's pre-inflation work through performPreInflationStartup, which itself
     * calls the superclass version. It then installs the credentials manager factory.
     */
    @Override
    public final void preInflationStartup() {
        Log.i("cr_SlateEchoActivity", "preInflationStartup");
        this.performPreInflationStartup();
        AwsCredentialsBridge.sAwsCredentialsManagerFactory = new CognitoCredentialsManagerFactory();
    }

    /**
     * Reports site-open (3) while the launch intent is being handled and site navigation (4)
     * afterwards, depending on mReportAppOpen.
     */
    public final void sendUrsaNavigationResultToUPF(final boolean success) {
        int interactionType;
        if (this.mReportAppOpen.booleanValue()) {
            interactionType = 3;
        }
        else {
            interactionType = 4;
        }
        sendBrowserInteractionResultToUPF(interactionType, success);
    }

    /**
     * Redirects requests for the generic main layout to echo_main and passes every other layout
     * through unchanged.
     */
    @Override
    public final void setContentView(final int layoutResId) {
        if (layoutResId == R.layout.main) {
            super.setContentView(R.layout.echo_main);
        }
        else {
            super.setContentView(layoutResId);
        }
    }

    /**
     * Returns true only when an active tab with a web view exists, the intent has a URL, and the
     * web view's client chooses to override loading it. Callers then treat the intent as consumed.
     */
    public final boolean shouldIgnoreAWAIntent(final Intent intent) {
        final EchoTab echoTab = (EchoTab)this.getActivityTab();
        SlateAlexaWebView mWebView;
        if (echoTab == null) {
            mWebView = null;
        }
        else {
            mWebView = echoTab.mWebView;
        }
        if (mWebView != null) {
            final String urlFromIntent = IntentHandler.getUrlFromIntent(intent);
            boolean intercepted;
            // The intercept histogram is recorded only for intents with a URL. A missing view
            // client is recorded as not intercepted.
            if (urlFromIntent == null) {
                intercepted = false;
            }
            else {
                boolean overridden = false;
                final AlexaWebViewClient mViewClient = mWebView.mViewClient;
                if (mViewClient != null) {
                    overridden = mViewClient.shouldOverrideUrlLoading(mWebView, urlFromIntent);
                }
                RecordHistogram.recordBooleanHistogram("Echo.Intent.AWAIntercept", overridden);
                intercepted = overridden;
            }
            if (intercepted) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returning true makes the superclass skip index reassignment for this activity.
     */
    @Override
    public final boolean skipIndexReassignment() {
        return true;
    }

    static {
        (sEchoUPFHandler = new EchoUPFMetricHandler()).mUPFPermissionGranted = false;
        // ContextUtils.sApplicationContext is read when the class is first initialized, so the
        // application context must be set before this class is loaded.
        sEchoUPFHandler.mUserPerceivedFatalsClient = new UserPerceivedFatalsClient(ContextUtils.sApplicationContext);
    }
}
