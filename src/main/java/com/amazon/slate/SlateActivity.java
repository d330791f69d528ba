/*
 * Customizes the tabbed browser activity by hooking each stage of the superclass startup and
 * lifecycle. Early stages turn experiment treatments, device model and physical memory into
 * command-line switches and features; later stages attach tab model observers, bookmarks, reading
 * list, account client, side panels and the action map, reporting progress through
 * SlateApplicationState so later steps can check the stage they need. Start, resume, pause, stop
 * and destroy create and release receivers, metric timers and observers, mostly in pairs. Key,
 * touch, menu and intent input are filtered here through a modifier-encoded shortcut table, the
 * side drawers, the action map and an intent normalizer.
 */
package com.amazon.slate;

import J.N;

import amazon.fluid.widget.AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amazon.awsauth.AwsCredentialsBridge;
import com.amazon.components.assertion.DCheck;
import com.amazon.components.collections.events.EventBus;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.fireos.FireOsUtilities$1;
import com.amazon.fireos.FireOsVersion$EnumUnboxingLocalUtility;
import com.amazon.fireos.Vp9HardwareDecodingSupport;
import com.amazon.fireos.Vp9HardwareDecodingSupport$ProbeAndStoreRunnable;
import com.amazon.fireos.Vp9HardwareDecodingSupport$StoreResultRunnable;
import com.amazon.fireos.WrongFireOsVersionException;
import com.amazon.fireos.parentalcontrols.FireOs5ParentalControlsStrategy;
import com.amazon.fireos.parentalcontrols.ParentalControlsReceiver;
import com.amazon.map.SlateMAPAccountManager;
import com.amazon.reading_list.ReadingListBridge;
import com.amazon.singlesignon.CognitoCredentialsManagerFactory;
import com.amazon.slate.actions.ActionMap;
import com.amazon.slate.autofill.PreserveSavedCardsDialog;
import com.amazon.slate.autofill.ScreenLockChecker;
import com.amazon.slate.browser.SlateUrlConstants;
import com.amazon.slate.browser.TabletNormalizeStrategy;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.browser.bookmark.SlateTabBookmarker;
import com.amazon.slate.browser.startpage.startpageredirect.StartPageRedirectManager;
import com.amazon.slate.browser.tabmodel.SlateChromeTabCreator;
import com.amazon.slate.browser.toolbar.SlateLocationBarAnimationDelegate;
import com.amazon.slate.browser.toolbar.SlateLocationBarAnimationTabSwitchObserver;
import com.amazon.slate.browser.toolbar.contentpanel.ContentPanelController;
import com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations.ShoppingRecommendationsController;
import com.amazon.slate.browser.toolbar.SlateToolbarLayout;
import com.amazon.slate.browser.toolbar.SlateToolbarManager;
import com.amazon.slate.browser.toolbar.SlateToolbarTablet;
import com.amazon.slate.collections.CollectionsPane;
import com.amazon.slate.collections.CollectionsSettingsConfigManager;
import com.amazon.slate.collections.CollectionsWeblabHandlerDelegate;
import com.amazon.slate.concurrency.SystemClock;
import com.amazon.slate.feedback.FeedbackMetadata;
import com.amazon.slate.feedback.FeedbackMetadataProvider;
import com.amazon.slate.findinpage.SlateMetricsFindToolbarObserver;
import com.amazon.slate.hub.SlateHubShowPaneHelper;
import com.amazon.slate.intent.LibraryCardUpdater;
import com.amazon.slate.last_known_state.AppMetadataProvider;
import com.amazon.slate.last_known_state.AppMetadataProvider$MetadataSupportStep;
import com.amazon.slate.log.ExceptionSanitizer;
import com.amazon.slate.map.SlateMapBrowserInitializer;
import com.amazon.slate.map.SlateMapClient;
import com.amazon.slate.media.MemoryAdjustmentConfig$MegabytesParser;
import com.amazon.slate.media.MseBufferLimitConfig;
import com.amazon.slate.metrics.DumpHistogramsReceiver;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.metrics.SlateTabbedActivityLaunchCauseMetrics;
import com.amazon.slate.mostvisited.PinnedSitesProvider;
import com.amazon.slate.mostvisited.TabletMostVisitedProvider;
import com.amazon.slate.parentmonitoring.ParentMonitoringService;
import com.amazon.slate.parentmonitoring.ParentMonitoringService$InstanceHolder;
import com.amazon.slate.partnerbookmarks.SlatePartnerBookmarksReader;
import com.amazon.slate.policy.CollectionsPolicy;
import com.amazon.slate.policy.CollectionsPolicy$LazyHolder;
import com.amazon.slate.policy.SearchBarAnimationExperimentPolicy;
import com.amazon.slate.policy.SearchBarAnimationExperimentPolicy$LazyHolder;
import com.amazon.slate.policy.StartPageRedirectExperimentPolicy;
import com.amazon.slate.policy.StartPageRedirectExperimentPolicy$LazyHolder;
import com.amazon.slate.settings.AccessibilityPreferencesObserver;
import com.amazon.slate.settings.SlatePrefServiceBridge;
import com.amazon.slate.settings.SlateSearchEnginePreference;
import com.amazon.slate.settings.privacy.DataSharingSettings;
import com.amazon.slate.settings.privacy.SlatePrivacyOptOutSettings;
import com.amazon.slate.settings.privacy.SlatePrivacyOptOutSettingsWeblabHandler$Observer;
import com.amazon.slate.sidepanel.DrawerListener;
import com.amazon.slate.sidepanel.LeftPanel;
import com.amazon.slate.sidepanel.RightPanel;
import com.amazon.slate.sidepanel.RightPanel$LayoutManagerCallback;
import com.amazon.slate.summarizer.ActivityTabSummarizabilityProvider;
import com.amazon.slate.summarizer.SummaryManager;
import com.amazon.slate.summarizer.SummaryManagerProvider;
import com.amazon.slate.summarizer.SummaryPanelPresenter;
import com.amazon.slate.tablet.data_sharing.DataSharingManager;
import com.amazon.slate.tablet.data_sharing.DataSharingManager$LazyHolder;
import com.amazon.slate.tutorial.TabletPrivacyOptOutController;
import com.amazon.slate.tutorial.TabletPrivacyOptOutToast;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;
import com.amazon.slate.utils.LocaleUtils;
import com.amazon.slate.versioning.VersioningHelper;
import com.amazon.slate.weblab.BaseWeblabHandler;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.Weblab$Treatment;
import com.amazon.slate.whatsnew.WhatsNewDialog;
import com.google.android.material.snackbar.Snackbar;

import gen.base_module.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.chromium.base.BuildInfo$Holder;
import org.chromium.base.CommandLine;
import org.chromium.base.ContextUtils;
import org.chromium.base.ContextUtils$Holder;
import org.chromium.base.IntentUtils;
import org.chromium.base.PathUtils;
import org.chromium.base.SysUtils;
import org.chromium.base.ThreadUtils;
import org.chromium.base.TraceEvent;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.shared_preferences.SharedPreferencesManager;
import org.chromium.base.supplier.LazyOneshotSupplier$1;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.task.PostTask;
import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.ChromeTabbedActivity$CipherLazyHolder;
import org.chromium.chrome.browser.DeferredStartupHandler;
import org.chromium.chrome.browser.IntentHandler;
import org.chromium.chrome.browser.app.metrics.LaunchCauseMetrics;
import org.chromium.chrome.browser.app.tabmodel.TabModelOrchestrator;
import org.chromium.chrome.browser.autofill.PersonalDataManagerFactory;
import org.chromium.chrome.browser.back_press.BackPressManager;
import org.chromium.chrome.browser.bookmarks.BookmarkManagerOpenerImpl;
import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.compositor.CompositorViewHolder;
import org.chromium.chrome.browser.compositor.layouts.LayoutManagerChrome;
import org.chromium.chrome.browser.dom_distiller.TabDistillabilityProvider;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.fullscreen.FullscreenHtmlApiHandlerBase;
import org.chromium.chrome.browser.hub.HubManagerImpl;
import org.chromium.chrome.browser.hub.PaneListBuilder;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.intents.BrowserIntentUtils;
import org.chromium.chrome.browser.keyboard_accessory.ManualFillingComponentSupplier;
import org.chromium.chrome.browser.multiwindow.MultiInstanceManagerImpl;
import org.chromium.chrome.browser.partnercustomizations.PartnerBrowserCustomizations;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.share.ShareDelegateSupplier;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tabbed_mode.TabbedRootUiCoordinator;
import org.chromium.chrome.browser.tabmodel.ChromeTabCreator;
import org.chromium.chrome.browser.tabmodel.SlateTabletTabModelSelector;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorProfileSupplier;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorSupplier;
import org.chromium.chrome.browser.toolbar.ToolbarIntentMetadata;
import org.chromium.chrome.browser.ui.BottomContainer;
import org.chromium.chrome.browser.ui.RootUiCoordinator;
import org.chromium.components.browser_ui.edge_to_edge.EdgeToEdgeManager;
import org.chromium.components.search_engines.TemplateUrlService;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.InsetObserver;
import org.chromium.ui.base.ActivityWindowAndroid;
import org.chromium.ui.base.IntentRequestTrackerImpl;
import org.chromium.ui.base.PageTransition;

/**
 * Besides the activity role, it supplies feedback metadata and the summary manager to callers
 * through its interfaces. It also receives the privacy opt-out experiment result in
 * onPrivacyOptOutExperimentReady, which may build the opt-out toast controller that
 * onStartWithNative later dismisses.
 */
public class SlateActivity extends ChromeTabbedActivity implements FeedbackMetadataProvider, SummaryManagerProvider, SlatePrivacyOptOutSettingsWeblabHandler$Observer {
    /**
     * Built lazily by getActivityTabSummarizabilityProvider. onDestroyInternal clears its
     * observers, detaches it from the tab distillability provider and sets this field back to
     * null.
     */
    public ActivityTabSummarizabilityProvider mActivityTabSummarizabilityProvider;
    /**
     * Assigned in finishNativeInitialization by wrapping the model obtained for the current tab
     * model's profile. The raw model it holds is copied into the next field and published through
     * mBookmarkModelSupplier.
     */
    public ChromiumBookmarkModelAdapter mBookmarkModel;
    public BookmarkModel mChromiumBookmarkModel;
    /**
     * Created on the first dispatched key event rather than during startup, so the shortcut table
     * exists only once a key has been pressed.
     */
    public TabletKeyboardEventHandler mKeyboardHandler;
    /**
     * onDestroyInternal detaches this updater from the most-visited provider and, when present,
     * the pinned-sites provider before setting it to null.
     */
    public LibraryCardUpdater mLibraryCardUpdater;
    public MetricReporter mMetricReporter;
    public SlateMetricsFindToolbarObserver mMetricsFindToolbarObserver;
    public TabletMostVisitedProvider mMostVisitedProvider;
    public TabletNormalizeStrategy mNormalizeStrategy;
    /**
     * Set on the first initDeferredStartupForActivity call; a second call still queues its tasks
     * again but first logs a DCheck exception.
     */
    public boolean mOnDeferredStartupCalled;
    /**
     * A new receiver is registered on every resume, and pause unregisters it and sets this back to
     * null, so at most one is live while resumed.
     */
    public SnackbarReceiver mSnackbarReceiver;
    /**
     * Created on the first onStartWithNative and kept afterwards. Pause writes -1 into its
     * last-backgrounded time, and each start reloads that time from shared preferences.
     */
    public StartPageRedirectManager mStartPageRedirectManager;
    /**
     * A single observer instance that initializeCompositor adds to every tab model in the selector
     * at that moment.
     */
    public SlateActivity$1 mTabModelObserver;
    public TabletPrivacyOptOutController mTabletPrivacyOptOutController;
    /**
     * Empty until the first onResumeWithNative picks a strategy for the running OS version; after
     * that the same strategy is reused for the activity's lifetime.
     */
    public Optional mParentalControlsStrategy = Optional.empty();
    /**
     * Filled by code outside this class; it is only handed to the root UI coordinator here.
     */
    public final OneshotSupplierImpl mEphemeralTabCoordinatorSupplier = new OneshotSupplierImpl();
    /**
     * Wraps the tab model selector supplier so listeners follow the profile of the selected tab
     * model. onDestroyInternal removes mProfileCallback from it.
     */
    public final TabModelSelectorProfileSupplier mTabModelProfileSupplier = new TabModelSelectorProfileSupplier(this.mTabModelSelectorSupplier);
    /**
     * Stays empty until finishNativeInitialization sets the bookmark model. The tab bookmarker
     * built in performPostInflationStartup receives this supplier earlier, so it must wait for the
     * value rather than read it at construction.
     */
    public final ObservableSupplierImpl mBookmarkModelSupplier = new ObservableSupplierImpl();
    public final OneshotSupplierImpl mTabSwitcherSupplier = new OneshotSupplierImpl();
    /**
     * Receives the pre-inflation and initialize-state callbacks, each counted in its own metrics
     * record.
     */
    public final AppMetadataProvider mAppMetadataProvider = new AppMetadataProvider();
    /**
     * Starts at -1 so the very first touch event is always logged; afterwards only changes of
     * action are logged.
     */
    public int mLastTouchAction = -1;
    /**
     * Instance-scoped, so each activity has its own bus.
     */
    public final EventBus mEventBus = new EventBus();
    /**
     * Non-null only between onResumeWithNative and onPauseWithNative, which registers and
     * unregisters it with this activity.
     */
    public ParentalControlsReceiver mParentalControlsReceiver;
    public PinnedSitesProvider mPinnedSitesProvider;
    /**
     * Removed from mTabModelProfileSupplier in onDestroyInternal.
     */
    public SlateActivityResultCallback mProfileCallback;
    public ReadingListBridge mReadingListBridge;
    public SlateLocationBarAnimationDelegate mSlateLocationBarAnimationDelegate;
    /**
     * Created and initialized once by getSlateMapClient when the device check passes;
     * onDestroyInternal tears it down and sets it to null, after which a new call would build a
     * fresh one.
     */
    public SlateMapBrowserInitializer mSlateMapBrowserInitializer;
    public SlateTokenManager mSlateTokenManager;
    /**
     * Maps menu or keyboard action ids to Runnables. It is null until initializeSlateUI builds it,
     * and while null every action goes to the three-argument onMenuOrKeyboardAction.
     */
    public HashMap mActionMap;
    /**
     * Static and weak so it can point at the latest activity without keeping a destroyed one in
     * memory. preInflationStartup replaces it; onDestroyInternal clears it only if it still refers
     * to the instance being destroyed.
     */
    public static WeakReference sLastStartedInstance = new WeakReference(null);
    public SummaryManager mSummaryManager;
    /**
     * Built lazily by getContentPanelController.
     */
    public ContentPanelController mContentPanelController;
    /**
     * Elapsed-realtime milliseconds of the last successful initializeKMS request. It starts at 0,
     * so on the first resume the 24-hour check compares against the time since boot.
     */
    public long mLastKMSFetchTime;
    /**
     * Starts false and is updated only in onResumeWithNative; the pref bridge is told of the
     * screen-lock state only when it differs from this value, so a first resume with no screen
     * lock sends nothing.
     */
    public boolean mLastScreenLockEnabled;

    /**
     * Logs the inputs that decide whether the Collections UI is enabled as one multi-line info
     * message tagged with the caller. It writes no values itself, but it does ask the settings
     * config manager to load its settings before testing readiness.
     */
    public static void logCollectionsUiStatus(String caller) {
        int displayCount = Tutorial.COLLECTIONS_FIRST_RUN.mDisplayCount;
        KeyValueStoreManager keyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
        // The flag defaults to true when the key is missing, so an absent key means the tutorial
        // is treated as not yet dismissed; XOR with true inverts the stored value.
        boolean tutorialDismissed = true ^ keyValueStoreManager.readBoolean("ShouldShowCollectionsTutorial", true);
        int readInt = keyValueStoreManager.readInt("collectionsFirstRunBatchCategorizationNumRetryAttempts", 0);
        boolean readBoolean = keyValueStoreManager.readBoolean("collectionsFirstRunBatchCategorizationCompleted", false);
        boolean isEnUSLocale = LocaleUtils.isEnUSLocale();
        CollectionsPolicy collectionsPolicy = CollectionsPolicy$LazyHolder.INSTANCE;
        CollectionsSettingsConfigManager collectionsSettingsConfigManager = collectionsPolicy.mCollectionsSettingsConfigManager;
        // Loads the category settings before the isEmpty test below, so readiness reflects
        // settings that could be fetched, not an unloaded map.
        collectionsSettingsConfigManager.getSettingsFromNativeIfNeeded();
        Log.i("cr_Collections", caller + " - Collections UI enablement status:\n\tlocale: " + isEnUSLocale + "\n\tisCollectionsSettingsConfigReady: " + (collectionsSettingsConfigManager.mCategorySettingsMap.isEmpty() ^ true) + "\n\tisCategorizationExperimentEnabled: " + CollectionsPolicy.isCategorizationExperimentEnabled() + "\n\tCollections UI remote config is Weblab: " + Experiments.isTreatment("CollectionsUi", "Weblab") + "\n\tCollections UI V2 Weblab treatment: " + collectionsPolicy.getUiWeblabTreatmentName() + "\n\tCollections UI old Weblab treatment: " + collectionsPolicy.mKeyValueStoreManager.readString("COLLECTIONS_UI_WEBLAB", "U") + "\n\tCollections first-run tutorial (triggered by Start Page) display count: " + displayCount + "\n\tCollections Tab switcher tutorial has been dismissed: " + tutorialDismissed + "\n\tCollections First Run Batch Failed Attempts made: " + readInt + "\n\tCollections has First Run Batch completed successfully: " + readBoolean);
    }

    /**
     * Carries the dark-mode preference over to the theme setting once. The first time the
     * availability flag is missing, it records the flag and then maps the stored dark-mode boolean
     * to AppCompat night mode 2 (always night) or 1 (never night), both as the default night mode
     * and as the stored theme value. This runs before super.attachBaseContext so the default night
     * mode is already set when the base context is attached.
     */
    @Override
    public final void attachBaseContext(Context context) {
        SharedPreferences sharedPreferences = ContextUtils$Holder.sSharedPreferences;
        if (!sharedPreferences.getBoolean("night_mode_availability_set", false)) {
            SharedPreferencesManager.sInstance.writeBoolean("night_mode_availability_set", true);
            boolean darkMode = sharedPreferences.getBoolean("dark_mode_ux_pref_value", false);
            AppCompatDelegate.setDefaultNightMode(darkMode ? 2 : 1);
            SharedPreferencesManager.writeIntUnchecked(darkMode ? 2 : 1, "ui_theme_setting");
        }
        super.attachBaseContext(context);
    }

    /**
     * Replaces the superclass initial tab with the start page opened through openNewTab(), which
     * always uses the regular, non-incognito creator.
     */
    @Override
    public final void createInitialTab() {
        Log.i("cr_SlateActivity", "createInitialTab");
        openNewTab();
    }

    @Override
    public final LaunchCauseMetrics createLaunchCauseMetrics() {
        return new SlateTabbedActivityLaunchCauseMetrics(this);
    }

    /**
     * Builds the custom root UI coordinator from the activity's suppliers and from small helper
     * objects. The integer given to each helper selects which component it supplies, so the same
     * class serves several roles.
     */
    @Override
    public final RootUiCoordinator createRootUiCoordinator() {
        OneshotSupplierImpl intentMetadataSupplier = new OneshotSupplierImpl();
        // Set immediately so the one-shot supplier already holds a value when the coordinator
        // first reads it.
        intentMetadataSupplier.set(new ToolbarIntentMetadata(false));
        SlateActivityResultCallback omniboxFocusCallback = new SlateActivityResultCallback(this, 0);
        BrowserControlsManager browserControlsManager = getBrowserControlsManager();
        ActivityWindowAndroid activityWindowAndroid = this.mWindowAndroid;
        SlateActivityComponentSupplier themeColorSupplier = new SlateActivityComponentSupplier(this, 1);
        SlateActivityBooleanSupplier appMenuSupportSupplier = new SlateActivityBooleanSupplier(this, 0);
        SlateActivityBooleanSupplier findInPageSupportSupplier = new SlateActivityBooleanSupplier(this, 1);
        FullscreenHtmlApiHandlerBase fullscreenHtmlApiHandlerBase = getBrowserControlsManager().mHtmlApiHandler;
        ObservableSupplierImpl tabContentManagerSupplier = this.mTabContentManagerSupplier;
        SlateActivityComponentSupplier snackbarManagerSupplier = new SlateActivityComponentSupplier(this, 0);
        SlateActivityComponentSupplier overviewModeSupplier = new SlateActivityComponentSupplier(this, 2);
        InsetObserver insetObserver = this.mWindowAndroid.mInsetObserver;
        SlateActivityTabFunction backButtonCloseTabFunction = new SlateActivityTabFunction(this);
        SlateActivityResultCallback sendToBackgroundCallback = new SlateActivityResultCallback(this, 1);
        boolean hasAnyIncognitoExtra = IntentHandler.hasAnyIncognitoExtra(getIntent().getExtras());
        Bundle bundle = this.mSavedInstanceState;
        MultiInstanceManagerImpl multiInstanceManagerImpl = this.mMultiInstanceManager;
        // Starts at 0, a color value that the coordinator can update later.
        ObservableSupplierImpl overviewColorSupplier = new ObservableSupplierImpl(0);
        EdgeToEdgeManager edgeToEdgeManager = this.mEdgeToEdgeManager;
        ObservableSupplierImpl bookmarkManagerOpenerSupplier = this.mBookmarkManagerOpenerSupplier;
        ShareDelegateSupplier shareDelegateSupplier = this.mShareDelegateSupplier;
        ActivityTabProvider activityTabProvider = this.mActivityTabProvider;
        TabModelSelectorProfileSupplier tabModelSelectorProfileSupplier = this.mTabModelProfileSupplier;
        ObservableSupplierImpl bookmarkModelSupplier = this.mBookmarkModelSupplier;
        ObservableSupplierImpl tabBookmarkerSupplier = this.mTabBookmarkerSupplier;
        TabModelSelectorSupplier tabModelSelectorSupplier = this.mTabModelSelectorSupplier;
        OneshotSupplierImpl tabSwitcherSupplier = this.mTabSwitcherSupplier;
        OneshotSupplierImpl incognitoTabSwitcherSupplier = this.mIncognitoTabSwitcherSupplier;
        OneshotSupplierImpl hubManagerSupplier = this.mHubManagerSupplier;
        OneshotSupplierImpl layoutStateProviderSupplier = this.mLayoutStateProviderSupplier;
        ActivityLifecycleDispatcherImpl activityLifecycleDispatcherImpl = this.mLifecycleDispatcher;
        ObservableSupplierImpl layoutManagerSupplier = this.mLayoutManagerSupplier;
        ObservableSupplierImpl modalDialogManagerSupplier = this.mModalDialogManagerSupplier;
        ObservableSupplierImpl tabCreatorManagerSupplier = this.mTabCreatorManagerSupplier;
        ObservableSupplierImpl compositorViewHolderSupplier = this.mCompositorViewHolderSupplier;
        ObservableSupplierImpl edgeToEdgeControllerSupplier = this.mEdgeToEdgeControllerSupplier;
        OneshotSupplierImpl systemBarColorHelperSupplier = this.mSystemBarColorHelperSupplier;
        OneshotSupplierImpl ephemeralTabCoordinatorSupplier = this.mEphemeralTabCoordinatorSupplier;
        IntentRequestTrackerImpl intentRequestTrackerImpl = this.mIntentRequestTracker;
        BackPressManager backPressManager = this.mBackPressManager;
        ManualFillingComponentSupplier manualFillingComponentSupplier = this.mManualFillingComponentSupplier;
        // The constructor takes many arguments of the same supplier types, and this activity is
        // passed in several positions; reordering them would still compile but wire the wrong
        // components.
        SlateTabbedRootUiCoordinator slateTabbedRootUiCoordinator = new SlateTabbedRootUiCoordinator(this, omniboxFocusCallback, shareDelegateSupplier, activityTabProvider, tabModelSelectorProfileSupplier, bookmarkModelSupplier, tabBookmarkerSupplier, tabModelSelectorSupplier, tabSwitcherSupplier, incognitoTabSwitcherSupplier, hubManagerSupplier, intentMetadataSupplier, layoutStateProviderSupplier, browserControlsManager, activityWindowAndroid, activityLifecycleDispatcherImpl, layoutManagerSupplier, this, themeColorSupplier, modalDialogManagerSupplier, this, appMenuSupportSupplier, findInPageSupportSupplier, tabCreatorManagerSupplier, fullscreenHtmlApiHandlerBase, compositorViewHolderSupplier, tabContentManagerSupplier, snackbarManagerSupplier, edgeToEdgeControllerSupplier, systemBarColorHelperSupplier, overviewModeSupplier, this, this, ephemeralTabCoordinatorSupplier, intentRequestTrackerImpl, insetObserver, backButtonCloseTabFunction, sendToBackgroundCallback, hasAnyIncognitoExtra, backPressManager, bundle, multiInstanceManagerImpl, overviewColorSupplier, manualFillingComponentSupplier, edgeToEdgeManager, bookmarkManagerOpenerSupplier);
        return slateTabbedRootUiCoordinator;
    }

    /**
     * Returns the regular creator first and the incognito creator second; both share one
     * delegate-factory supplier and differ only in the incognito flag.
     */
    @Override
    public final Pair createTabCreators() {
        SlateActivityComponentSupplier tabDelegateFactorySupplier = new SlateActivityComponentSupplier(this, 3);
        return Pair.create(new SlateChromeTabCreator(this, this.mWindowAndroid, tabDelegateFactorySupplier, this.mProfileProviderSupplier, false, this.mTabModelSelectorSupplier, this.mCompositorViewHolderSupplier), new SlateChromeTabCreator(this, this.mWindowAndroid, tabDelegateFactorySupplier, this.mProfileProviderSupplier, true, this.mTabModelSelectorSupplier, this.mCompositorViewHolderSupplier));
    }

    @Override
    public final TabModelOrchestrator createTabModelOrchestrator() {
        MultiInstanceManagerImpl multiInstanceManagerImpl = this.mMultiInstanceManager;
        // Merging is enabled only when a multi-instance manager exists and reports merging
        // enabled; with no manager it is false.
        boolean tabMergingEnabled = multiInstanceManagerImpl != null && multiInstanceManagerImpl.isTabModelMergingEnabled();
        SlateTabModelOrchestrator slateTabModelOrchestrator = new SlateTabModelOrchestrator(tabMergingEnabled, this.mLifecycleDispatcher, ChromeTabbedActivity$CipherLazyHolder.sCipherInstance);
        // Stored in the inherited field before being returned so the superclass can use it through
        // either path.
        this.mTabModelOrchestrator = slateTabModelOrchestrator;
        return slateTabModelOrchestrator;
    }

    /**
     * Handles keyboard shortcuts before the normal key path. A key becomes a shortcut id by OR-ing
     * modifier bits into its code, which is looked up in the handler's table. Each action
     * remembers whether it has seen the key-down and what that key-down returned, so repeats and
     * the matching key-up return the same result without running the action again. Example:
     * Ctrl+Shift+T has code 48 (0x30) and becomes 0x80000000 | 0x20000000 | 0x30 = 0xA0000030.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only down and up events are logged; other actions such as ACTION_MULTIPLE are dispatched
        // silently.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN || keyEvent.getAction() == KeyEvent.ACTION_UP) {
            Log.i("cr_SlateActivity", "Dispatching key " + MotionEvent.actionToString(keyEvent.getAction()) + " event");
        }
        if (this.mKeyboardHandler == null) {
            this.mKeyboardHandler = new TabletKeyboardEventHandler(this);
        }
        // A tab counts as visible only outside overview mode and when the current model has at
        // least one tab; actions receive this to decide whether they apply.
        boolean hasVisibleTab = (isInOverviewMode() || getCurrentTabModel().getCount() == 0) ? false : true;
        TabletKeyboardEventHandler tabletKeyboardEventHandler = this.mKeyboardHandler;
        boolean uiWithNativeInitialized = this.mUiWithNativeInitialized;
        tabletKeyboardEventHandler.getClass();
        // Emitted for every dispatched event, including key-ups and repeats, so the count is per
        // event rather than per key press.
        MetricReporter.withPrefixes("TabletBluetoothKeyboard").emitMetric(1, "KeyPressed");
        int keyCode = keyEvent.getKeyCode();
        int result;
        if (!uiWithNativeInitialized) {
            // Before native UI is ready only the search and menu keys get result 1; every other
            // key gets 2 and goes on to the superclass.
            result = (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU) ? 1 : 2;
        } else if (KeyEvent.isModifierKey(keyCode)) {
            // A bare modifier such as Shift gets result 3, which makes this method return false
            // without calling the superclass.
            result = 3;
        } else {
            // The pressed modifiers are encoded into the high bits of the key code to form the shortcut key.
            if (keyEvent.isCtrlPressed()) {
                keyCode |= 0x80000000;
            }
            if (keyEvent.isAltPressed()) {
                keyCode |= 0x40000000;
            }
            int shortcutKey = keyEvent.isShiftPressed() ? keyCode | 0x20000000 : keyCode;
            KeyboardEventHandler$ShortcutAction shortcutAction = (KeyboardEventHandler$ShortcutAction) tabletKeyboardEventHandler.mShortcutMappings.get(shortcutKey);
            if (shortcutAction == null) {
                result = 2;
            } else if (keyEvent.getRepeatCount() != 0 && shortcutAction.mHaveSeenDownEvent) {
                result = shortcutAction.mConsumedForLastKeyDown.ordinal() + 1;
            } else {
                int eventAction = keyEvent.getAction();
                if (eventAction == KeyEvent.ACTION_MULTIPLE) {
                    result = 2;
                } else if (eventAction == KeyEvent.ACTION_UP && (keyEvent.isCanceled() || shortcutAction.mHaveSeenDownEvent)) {
                    shortcutAction.mHaveSeenDownEvent = false;
                    result = shortcutAction.mConsumedForLastKeyDown.ordinal() + 1;
                } else {
                    // Set before running the action so the later repeats and key-up of this press
                    // find it.
                    shortcutAction.mHaveSeenDownEvent = true;
                    // The action's enum result is carried as its unboxed int (ordinal plus one).
                    KeyboardEventHandler.HandledResult handled = shortcutAction.run(keyEvent, hasVisibleTab);
                    result = handled.ordinal() + 1;
                    shortcutAction.mConsumedForLastKeyDown = handled;
                }
            }
        }
        int ordinal = AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(result);
        // Under the ordinal-plus-one encoding, result 1 (ordinal 0) returns true without calling
        // the superclass, result 3 (ordinal 2) returns false, and result 2 passes the event to
        // super.dispatchKeyEvent.
        return ordinal != 0 ? ordinal != 2 ? super.dispatchKeyEvent(keyEvent) : false : true;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Logging only on a change of action means a long run of move events produces one line
        // instead of one per event.
        if (action != this.mLastTouchAction) {
            Log.i("cr_SlateActivity", "Dispatching touch " + MotionEvent.actionToString(action) + " event");
            this.mLastTouchAction = action;
        }
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (NullPointerException e) {
            DCheck.logException(e.getMessage());
            return false;
        }
    }

    /**
     * Ignores the menu item type and tab arguments and always opens the pin-shortcut flow for the
     * current web contents. It returns false only when the window is not yet available.
     */
    @Override
    public final boolean doAddToHomescreen(int menuItemType, Tab tab) {
        ActivityWindowAndroid activityWindowAndroid = this.mWindowAndroid;
        if (activityWindowAndroid == null) {
            return false;
        }
        new SlatePinShortcutCoordinator(getCurrentWebContents(), this, activityWindowAndroid, getModalDialogManager()).showForAppMenu(1);
        return true;
    }

    /**
     * Runs this class's setup around the superclass native initialization, in an order that later
     * steps rely on. The metric reporter is assigned first because getProfileForCurrentTabModel
     * emits through it, and initializeSlateUI runs after super because it uses the layout manager
     * and toolbar that super prepares. The catch-and-rethrow closes the trace event on failure as
     * well as on success.
     */
    @Override
    public final void finishNativeInitialization() {
        Log.i("cr_SlateActivity", "finishNativeInitialization");
        try {
            TraceEvent.begin("SlateActivity.finishNativeInitialization", null);
            this.mMetricReporter = MetricReporter.withPrefixes("SlateActivity");
            WhatsNewDialog.tryShow(this);
            KeyValueStoreManager keyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
            // Clears the first-start promo flag; it is written only when it is currently true.
            if (keyValueStoreManager.readBoolean("promos_skipped_on_first_start", false)) {
                keyValueStoreManager.writeBoolean("promos_skipped_on_first_start", false);
            }
            super.finishNativeInitialization();
            initializeSlateUI();
            new SlatePartnerBookmarksReader(this, ProfileManager.getLastUsedRegularProfile(), PartnerBrowserCustomizations.getInstance()).onBookmarksRead();
            this.mReadingListBridge = ReadingListBridge.get();
            Profile profileForCurrentTabModel = getProfileForCurrentTabModel();
            // The model obtained for the current tab model's profile is wrapped in the adapter,
            // then the raw model is kept and published through mBookmarkModelSupplier so that
            // waiting consumers, including the tab bookmarker built earlier, receive it.
            this.mBookmarkModel = new ChromiumBookmarkModelAdapter((BookmarkModel) N.M559tpve(profileForCurrentTabModel));
            BookmarkModel bookmarkModel = this.mBookmarkModel.mChromiumBookmarkModel;
            this.mChromiumBookmarkModel = bookmarkModel;
            this.mBookmarkModelSupplier.set(bookmarkModel);
            // Called for its side effect: on a matching device it creates and initializes the
            // account-client initializer the first time.
            getSlateMapClient();
            // Parent monitoring runs only on devices that pass the device check; the service
            // receives this activity and the current pref state, checks immediately, and is then
            // registered as an application observer.
            if (FireOsUtilities.isOnAmazonDevice()) {
                ParentMonitoringService parentMonitoringService = ParentMonitoringService$InstanceHolder.INSTANCE;
                parentMonitoringService.mActivity = this;
                SlatePrefServiceBridge prefServiceBridge = SlatePrefServiceBridge.getInstance();
                prefServiceBridge.getClass();
                parentMonitoringService.mParentMonitoringEnabled = N.MemEJxtf(prefServiceBridge);
                parentMonitoringService.checkAndHandleMonitoring(1);
                TabletSlateApplication.addObserver(parentMonitoringService);
            }
            // The accessibility observer is a process-wide singleton created once, with a Handler
            // on the current thread's looper, and is re-initialized with each activity that
            // reaches this point.
            if (AccessibilityPreferencesObserver.sInstance == null) {
                AccessibilityPreferencesObserver.sInstance = new AccessibilityPreferencesObserver(new Handler());
            }
            AccessibilityPreferencesObserver.sInstance.initialize(this, SlatePrefServiceBridge.getInstance());
            Metrics.notifyNativeLibrariesInitialized();
            // Records the running package version code in the key-value store.
            keyValueStoreManager.writeInt(VersioningHelper.getOwnPackageInfo(this).versionCode, "VersioningHelper.SilkVersion");
            SystemClock systemClock = SystemClock.INSTANCE;
            SlateMetricsFindToolbarObserver slateMetricsFindToolbarObserver = new SlateMetricsFindToolbarObserver();
            slateMetricsFindToolbarObserver.mClock = systemClock;
            this.mMetricsFindToolbarObserver = slateMetricsFindToolbarObserver;
            RootUiCoordinator rootUiCoordinator = this.mRootUiCoordinator;
            // The find-toolbar observer is attached only when the coordinator and its find toolbar
            // manager exist, but it is stored either way because pause, resume and destroy use it
            // for foreground timing.
            if (rootUiCoordinator != null) {
                SlateTabbedRootUiCoordinator slateTabbedRootUiCoordinator = (SlateTabbedRootUiCoordinator) rootUiCoordinator;
                if (slateTabbedRootUiCoordinator.mFindToolbarManager != null) {
                    slateTabbedRootUiCoordinator.mFindToolbarManager.mObservers.addObserver(slateMetricsFindToolbarObserver);
                }
            }
            // The histogram-dump receiver is registered only when the command-line switch is
            // present, and only senders holding the named permission can trigger it.
            if (CommandLine.sInstance.hasSwitch("dump-browser-histograms")) {
                registerReceiver(new DumpHistogramsReceiver(), new IntentFilter("com.amazon.slate.metrics.action.DUMP_HISTOGRAMS"), "com.amazon.cloud9.permissions.DUMP_HISTOGRAMS", null);
                Log.i("cr_DumpHistograms", "Registered receiver for dumping histograms.");
            }
            SlatePrivacyOptOutSettings.sync();
            TraceEvent.end("SlateActivity.finishNativeInitialization", null);
        } catch (Throwable th) {
            TraceEvent.end("SlateActivity.finishNativeInitialization", null);
            throw th;
        }
    }

    /**
     * Created on first request around the activity tab provider and reused until onDestroyInternal
     * clears it.
     */
    public final ActivityTabSummarizabilityProvider getActivityTabSummarizabilityProvider() {
        if (this.mActivityTabSummarizabilityProvider == null) {
            this.mActivityTabSummarizabilityProvider = new ActivityTabSummarizabilityProvider(this.mActivityTabProvider);
        }
        return this.mActivityTabSummarizabilityProvider;
    }

    /**
     * The cast holds because createTabCreators builds both creators as SlateChromeTabCreator.
     */
    @Override
    public final ChromeTabCreator getCurrentTabCreator() {
        return (SlateChromeTabCreator) super.getCurrentTabCreator();
    }

    /**
     * Collects feedback fields without requiring any of them. The account is null when no map
     * client exists, as on devices failing the device check, or when the client has no account
     * manager. The URL is empty when there is no current tab. Running off the UI thread is logged
     * but does not stop the method.
     */
    @Override
    public final FeedbackMetadata getFeedbackMetadata() {
        String amazonAccount;
        SlateMAPAccountManager slateMAPAccountManager;
        SlateMapClient slateMapClient = getSlateMapClient();
        if (slateMapClient == null || (slateMAPAccountManager = slateMapClient.getSlateMAPAccountManager()) == null) {
            amazonAccount = null;
        } else {
            amazonAccount = slateMAPAccountManager.getAmazonAccount();
        }
        if (!ThreadUtils.runningOnUiThread()) {
            DCheck.logException();
        }
        // Read from a static cache, so it can be null when no marketplace has been cached yet.
        String preferredMarketplace = SlateMapClient.sCachedPreferredMarketplace;
        Tab currentTab = this.mTabModelSelector.getCurrentTab();
        String validSpecOrEmpty = currentTab != null ? currentTab.getUrl().getValidSpecOrEmpty() : "";
        boolean isIncognitoSelected = this.mTabModelSelector.isIncognitoSelected();
        return new FeedbackMetadata(amazonAccount, preferredMarketplace, validSpecOrEmpty, isIncognitoSelected);
    }

    public final SlateLocationBarAnimationDelegate getLocationBarAnimationDelegate() {
        if (this.mSlateLocationBarAnimationDelegate == null) {
            this.mSlateLocationBarAnimationDelegate = new SlateLocationBarAnimationDelegate(new SlateActivityHolder(this));
        }
        return this.mSlateLocationBarAnimationDelegate;
    }

    /**
     * Built once with the default metric reporter and shared by every intent path that normalizes
     * intents: the URL intent, new intent and view intent handlers.
     */
    public final TabletNormalizeStrategy getNormalizeStrategy() {
        TabletNormalizeStrategy tabletNormalizeStrategy = this.mNormalizeStrategy;
        if (tabletNormalizeStrategy != null) {
            return tabletNormalizeStrategy;
        }
        TabletNormalizeStrategy newStrategy = new TabletNormalizeStrategy(MetricReporter.get(MetricReporter.DEFAULT_METRIC_NAME_BUILDER));
        this.mNormalizeStrategy = newStrategy;
        return newStrategy;
    }

    /**
     * Chooses the primary off-the-record profile when incognito is selected (the true argument
     * asks for it to be created if needed) and otherwise the original regular profile. It emits
     * one metric naming which case happened, so mMetricReporter must already be set; a null
     * profile is reported through DCheck and the NullProfile metric and then returned as null.
     */
    public final Profile getProfileForCurrentTabModel() {
        boolean isIncognitoSelected = ((SlateTabletTabModelSelector) this.mTabModelSelector).isIncognitoSelected();
        Profile lastUsedRegularProfile = ProfileManager.getLastUsedRegularProfile();
        Profile profile = isIncognitoSelected ? lastUsedRegularProfile.getPrimaryOtrProfile(true) : lastUsedRegularProfile.getOriginalProfile();
        DCheck.isNotNull(profile);
        String metricName = profile == null ? "BookmarkAndReadingListProfile.NullProfile" : isIncognitoSelected ? "BookmarkAndReadingListProfile.IncognitoProfile" : "BookmarkAndReadingListProfile.RegularProfile";
        this.mMetricReporter.emitMetric(1, metricName);
        return profile;
    }

    /** The panel beside search results (shopping recommendations), made on first use. */
    public final ContentPanelController getContentPanelController() {
        if (mContentPanelController == null) {
            // Uses the controller's own metric reporter rather than mMetricReporter.
            mContentPanelController = new ShoppingRecommendationsController(
                    this, ShoppingRecommendationsController.getMetricReporter());
        }
        return mContentPanelController;
    }

    /**
     * Returns null on devices failing the device check. Otherwise it creates and initializes the
     * initializer on first use and returns its client; a missing client is reported through DCheck
     * but still returned as null, so callers must handle null in both cases.
     */
    public final SlateMapClient getSlateMapClient() {
        if (!ThreadUtils.runningOnUiThread()) {
            DCheck.logException();
        }
        if (!FireOsUtilities.isOnAmazonDevice()) {
            return null;
        }
        if (this.mSlateMapBrowserInitializer == null) {
            this.mSlateMapBrowserInitializer = new SlateMapBrowserInitializer();
            this.mSlateMapBrowserInitializer.initialize();
        }
        SlateMapClient slateMapClient = this.mSlateMapBrowserInitializer.mSlateMapClient;
        DCheck.isNotNull(slateMapClient);
        return slateMapClient;
    }

    /**
     * Null unless onStartWithNative created the manager, which needs the summarization experiment
     * and an en-US locale.
     */
    @Override
    public final SummaryManager getSummaryManager() {
        return this.mSummaryManager;
    }

    @Override
    public final TabModelSelectorBase getTabModelSelector() {
        return (SlateTabletTabModelSelector) this.mTabModelSelector;
    }

    @Override
    public final int getToolbarLayoutId() {
        return R.layout.composited_toolbar;
    }

    /**
     * Queues this activity's deferred tasks after the superclass has queued its own. The integer
     * given to each runnable selects which task it performs, and the tasks are added in the order
     * shown, so reordering these lines changes their queue order.
     */
    @Override
    public final void initDeferredStartupForActivity() {
        Log.i("cr_SlateActivity", "initDeferredStartupForActivity");
        super.initDeferredStartupForActivity();
        if (this.mOnDeferredStartupCalled) {
            DCheck.logException();
        }
        this.mOnDeferredStartupCalled = true;
        DeferredStartupHandler.getInstance().addDeferredTask(new SlateActivityRunnable(this, 4));
        DeferredStartupHandler.getInstance().addDeferredTask(new SlateActivityRunnable(this, 5));
        DeferredStartupHandler.getInstance().addDeferredTask(new SlateActivityRunnable(this, 6));
        DeferredStartupHandler.getInstance().addDeferredTask(new SlateActivityRunnable(this, 1));
        DeferredStartupHandler.getInstance().addDeferredTask(new SlateActivityRunnable(this, 2));
        DeferredStartupHandler.getInstance().addDeferredTask(new SlateActivityRunnable(this, 3));
    }

    /**
     * Adds the Collections pane to the hub as pane id 6. The factory runs only when the lazy
     * supplier is first read, so the pane is not built until the hub needs it. When either the
     * stored old weblab value or the current weblab treatment is T1, Collections becomes the first
     * pane shown, but only if no pane has been shown before; the second log line is written in
     * either case.
     */
    @Override
    public final void initHub() {
        super.initHub();
        PaneListBuilder paneListBuilder = this.mHubProvider.mPaneListBuilder;
        SlateActivityComponentSupplier collectionsPaneFactory = new SlateActivityComponentSupplier(this, 5);
        paneListBuilder.registerPane(6, new LazyOneshotSupplier$1(1, collectionsPaneFactory));
        CollectionsPolicy collectionsPolicy = CollectionsPolicy$LazyHolder.INSTANCE;
        if ("T1".equals(collectionsPolicy.mKeyValueStoreManager.readString("COLLECTIONS_UI_WEBLAB", "U")) || "T1".equals(collectionsPolicy.getUiWeblabTreatmentName())) {
            SlateHubShowPaneHelper slateHubShowPaneHelper = (SlateHubShowPaneHelper) this.mHubProvider.mHubShowPaneHelper;
            if (slateHubShowPaneHelper.mLastPaneId == null) {
                slateHubShowPaneHelper.setPaneToShow(6);
                Log.i("cr_Collections", "SlateHubShowPaneHelper.setFirstOpenPaneToCollections - setting Collections Pane id to be shown.");
            }
            Log.i("cr_Collections", "SlateActivity.initHub - showPaneHelper.setFirstOpenPaneToCollections is called.");
        }
    }

    /**
     * After the superclass compositor setup it reports two initialization stages and adds one
     * shared observer to each tab model present in the selector at this moment; models added to
     * the list later are not observed by this loop.
     */
    @Override
    public final void initializeCompositor() {
        Log.i("cr_SlateActivity", "initializeCompositor");
        try {
            TraceEvent.begin("SlateActivity.initializeCompositor", null);
            super.initializeCompositor();
            SlateApplicationState.notifyInitializationComplete(4);
            SlateApplicationState.notifyInitializationComplete(1);
            this.mTabModelObserver = new SlateActivity$1(this);
            ArrayList tabModels = this.mTabModelSelector.mTabModels;
            int size = tabModels.size();
            for (int i = 0; i < size; i++) {
                ((TabModel) tabModels.get(i)).addObserver(this.mTabModelObserver);
            }
            TraceEvent.end("SlateActivity.initializeCompositor", null);
        } catch (Throwable th) {
            TraceEvent.end("SlateActivity.initializeCompositor", null);
            throw th;
        }
    }

    /**
     * Requests a KMS fetch through the pref bridge only when the initializer exists, is not
     * destroyed, and has finished all three of its initialization steps. Only then is
     * mLastKMSFetchTime updated, so a skipped attempt leaves the old time and a later resume can
     * try again.
     */
    public final void initializeKMS() {
        if (!ThreadUtils.runningOnUiThread()) {
            DCheck.logException();
        }
        SlateMapBrowserInitializer slateMapBrowserInitializer = this.mSlateMapBrowserInitializer;
        if (slateMapBrowserInitializer != null) {
            if (!ThreadUtils.runningOnUiThread()) {
                DCheck.logException();
            }
            if (!slateMapBrowserInitializer.mDestroyed && slateMapBrowserInitializer.mPfmInitialized && slateMapBrowserInitializer.mCorInitialized && slateMapBrowserInitializer.mSsoInitialized) {
                SlatePrefServiceBridge prefServiceBridge = SlatePrefServiceBridge.getInstance();
                prefServiceBridge.getClass();
                N.MpmmHUgw(prefServiceBridge);
                this.mLastKMSFetchTime = android.os.SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Connects the custom UI pieces once native initialization is under way. The stage check
     * requires postInflationStartup to have reported its stage. The home, swipe and tutorial
     * listeners are attached first, then the search-bar animation observer, then the action map,
     * which enables mapped menu and keyboard actions, and finally the right panel.
     */
    public final void initializeSlateUI() {
        Log.i("cr_SlateActivity", "initializeSlateUI");
        try {
            TraceEvent.begin("SlateActivity.initializeSlateUI", null);
            SlateApplicationState.checkState("SlateActivity.initializeSlateUI", 5);
            SlateActivity$3 homeListener = new SlateActivity$3(this);
            SlateActivityTutorialClickListener positiveClickListener = new SlateActivityTutorialClickListener(this);
            LayoutManagerChrome layoutManagerChrome = this.mLayoutManager;
            SlateActivity$5 collectionsSwipeHandler = new SlateActivity$5(this);
            layoutManagerChrome.getClass();
            layoutManagerChrome.mCollectionsSwipeHandler = Optional.of(collectionsSwipeHandler);
            ((SlateToolbarTablet) ((SlateToolbarLayout) this.mRootUiCoordinator.mToolbarManager.mToolbar.mToolbarLayout)).mHomeListener = homeListener;
            Optional.of(positiveClickListener);
            Tutorial tutorial = Tutorial.COLLECTIONS_FIRST_RUN;
            tutorial.getClass();
            // The tutorial is a shared constant, so the listener of the activity that ran this
            // most recently replaces any earlier one.
            tutorial.mCustomPositiveOnClickOptional = Optional.ofNullable(positiveClickListener);
            ObservableSupplierImpl activityTabProvider = this.mActivityTabProvider;
            SlateToolbarManager slateToolbarManager = (SlateToolbarManager) this.mRootUiCoordinator.mToolbarManager;
            SlateToolbarLayout slateToolbarLayout = null;
            // A missing toolbar manager or toolbar is only reported; the animation observer below
            // is still built, with a null layout.
            if (slateToolbarManager == null) {
                DCheck.logException("SlateToolbarManager cannot be null when animating the omnibox");
            } else {
                slateToolbarLayout = slateToolbarManager.mToolbar;
                if (slateToolbarLayout == null) {
                    DCheck.logException("SlateToolbarLayout cannot be null when animating the omnibox");
                }
            }
            SlateLocationBarAnimationDelegate locationBarAnimationDelegate = getLocationBarAnimationDelegate();
            // The experiment policy singleton is fetched from its lazy holder on first use and
            // cached in the static field.
            if (SearchBarAnimationExperimentPolicy.sInstance == null) {
                SearchBarAnimationExperimentPolicy.sInstance = SearchBarAnimationExperimentPolicy$LazyHolder.INSTANCE;
            }
            SearchBarAnimationExperimentPolicy searchBarAnimationExperimentPolicy = SearchBarAnimationExperimentPolicy.sInstance;
            MetricReporter withPrefixes = MetricReporter.withPrefixes("SearchBarAnimation");
            SlateLocationBarAnimationTabSwitchObserver slateLocationBarAnimationTabSwitchObserver = new SlateLocationBarAnimationTabSwitchObserver(slateToolbarLayout, locationBarAnimationDelegate, searchBarAnimationExperimentPolicy, withPrefixes);
            activityTabProvider.addObserver(slateLocationBarAnimationTabSwitchObserver, 3);
            // Until this assignment mActionMap is null and onMenuOrKeyboardAction skips straight
            // to the superclass path.
            this.mActionMap = ActionMap.createActionMap(this);
            setupRightPanel();
            TraceEvent.end("SlateActivity.initializeSlateUI", null);
        } catch (Throwable th) {
            TraceEvent.end("SlateActivity.initializeSlateUI", null);
            throw th;
        }
    }

    /**
     * After the superclass state setup, the metadata provider's counter is recorded only if it
     * already has an activity. The metric is closed on both paths; a failure while closing during
     * an exception is ignored so the original exception is rethrown. The initialization stage is
     * reported only when everything before it succeeds, while the trace end runs in finally either
     * way.
     */
    @Override
    public final void initializeState() {
        Log.i("cr_SlateActivity", "initializeState");
        try {
            TraceEvent.begin("SlateActivity.initializeState", null);
            super.initializeState();
            AppMetadataProvider appMetadataProvider = this.mAppMetadataProvider;
            appMetadataProvider.getClass();
            NativeMetrics newInstance = Metrics.newInstance("AppMetadataProvider");
            try {
                if (appMetadataProvider.mActivity != null) {
                    newInstance.addCount("onInitializeState", 1.0d, Unit.NONE);
                }
            } catch (Throwable th) {
                try {
                    newInstance.close();
                } catch (Throwable ignored) {
                }
                throw th;
            }
            newInstance.close();
            SlateApplicationState.notifyInitializationComplete(2);
        } finally {
            TraceEvent.end("SlateActivity.initializeState", null);
        }
    }

    /**
     * True only when a map client, its account manager, and an account all exist; on devices
     * failing the device check the client is null, so this is always false there.
     */
    public final boolean isDeviceRegistered() {
        SlateMapClient slateMapClient = getSlateMapClient();
        SlateMAPAccountManager slateMAPAccountManager = slateMapClient == null ? null : slateMapClient.getSlateMAPAccountManager();
        return (slateMAPAccountManager == null || slateMAPAccountManager.getAmazonAccount() == null) ? false : true;
    }

    /**
     * Turns a normalized search intent without a URL into a new search tab. Any intent that has a
     * URL, asks to bring a tab to the front, or whose normalized action is not SEARCH goes to the
     * superclass with the normalized intent. Note that the URL and tab-id checks read the original
     * intent, while the action check reads the normalized one.
     */
    @Override
    public final boolean maybeHandleUrlIntent(Intent intent) {
        String urlFromIntent = IntentHandler.getUrlFromIntent(intent);
        int bringTabToFrontId = IntentHandler.getBringTabToFrontId(intent);
        Intent normalizeIntent = getNormalizeStrategy().normalizeIntent(intent);
        if (urlFromIntent != null || bringTabToFrontId != -1 || !"android.intent.action.SEARCH".equals(normalizeIntent.getAction())) {
            return super.maybeHandleUrlIntent(normalizeIntent);
        }
        String query = IntentUtils.safeGetStringExtra(normalizeIntent, "query");
        Intent sanitizeIntent = IntentUtils.sanitizeIntent(normalizeIntent);
        if (sanitizeIntent != null) {
            // Startup timestamps are added only when the realtime extra is absent, detected by its
            // -1 default.
            if (sanitizeIntent.getLongExtra("org.chromium.chrome.browser.startup.realtime", -1L) == -1) {
                BrowserIntentUtils.addStartupTimestampsToIntent(sanitizeIntent);
            }
        }
        // A SEARCH intent with a missing or empty query is reported as not handled and opens no
        // tab.
        if (query == null || TextUtils.isEmpty(query)) {
            return false;
        }
        Log.i("cr_SlateLaunchIntentDispatcher", "processWebSearchIntent");
        // The query becomes a URL through the last-used regular profile's default search engine
        // template; for example a query of weather yields that engine's results URL for weather,
        // opened as an external-app launch.
        openNewTab(TabLaunchType.FROM_EXTERNAL_APP, ((TemplateUrlService) N.MSnR7M2J(ProfileManager.getLastUsedRegularProfile())).getUrlForSearchQuery(query));
        return true;
    }

    /**
     * After the superclass handling, the active tab is reloaded for request codes 1, 3, 4, 5 and 6
     * whatever the result, and for 2 and 7 only when the result is RESULT_OK; no tab means no
     * reload. Separately, a result code of 3 whose intent carries the disclaimer-link extra opens
     * that link in a new tab from the current creator.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Tab activityTab;
        Log.i("cr_SlateActivity", "onActivityResult - resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, intent);
        if ((requestCode == 1 || requestCode == 3 || requestCode == 4 || requestCode == 5 || requestCode == 6 || ((requestCode == 2 || requestCode == 7) && resultCode == RESULT_OK)) && (activityTab = getActivityTab()) != null) {
            Log.i("cr_SlateActivity", "Reloading current tab");
            activityTab.reload();
        }
        if (resultCode == 3 && intent.hasExtra("generalOptInDisclaimerLink")) {
            ((SlateChromeTabCreator) super.getCurrentTabCreator()).launchUrl(TabLaunchType.FROM_CHROME_UI, intent.getStringExtra("generalOptInDisclaimerLink"));
        }
    }

    /**
     * Releases what this class acquired before letting the superclass destroy itself. The
     * account-client initializer unregisters its receiver, is marked destroyed so initializeKMS
     * skips it, and its client drops its account manager and all receiver lists. Pending
     * find-toolbar foreground time is written before the metric is closed, and observers are
     * detached from the most-visited, pinned-sites, profile, summary and distillability sources.
     */
    @Override
    public final void onDestroyInternal() {
        Log.i("cr_SlateActivity", "onDestroyInternal");
        SlateMapBrowserInitializer slateMapBrowserInitializer = this.mSlateMapBrowserInitializer;
        if (slateMapBrowserInitializer != null) {
            if (!ThreadUtils.runningOnUiThread()) {
                DCheck.logException();
            }
            ContextUtils.sApplicationContext.unregisterReceiver(slateMapBrowserInitializer.mAccountRegistrationReceiver);
            slateMapBrowserInitializer.mAccountRegistrationReceiver = null;
            slateMapBrowserInitializer.mDestroyed = true;
            SlateMapClient slateMapClient = slateMapBrowserInitializer.mSlateMapClient;
            slateMapClient.getClass();
            if (!ThreadUtils.runningOnUiThread()) {
                DCheck.logException();
            }
            slateMapClient.mSlateMAPAccountManager = null;
            slateMapClient.mPreferredMarketplaceReceivers.clear();
            slateMapClient.mCountryOfResidenceReceivers.clear();
            slateMapClient.mDeviceNameReceivers.clear();
            slateMapBrowserInitializer.mSlateMapClient = null;
            this.mSlateMapBrowserInitializer = null;
        }
        SlateMetricsFindToolbarObserver slateMetricsFindToolbarObserver = this.mMetricsFindToolbarObserver;
        if (slateMetricsFindToolbarObserver != null) {
            // The metric exists only if the observer created it; when it does, the accumulated
            // foreground time is added before closing so that time is not lost.
            NativeMetrics nativeMetrics = slateMetricsFindToolbarObserver.mMetric;
            if (nativeMetrics != null) {
                nativeMetrics.addTime("TimeInForeground", slateMetricsFindToolbarObserver.mForegroundTimeSum);
                slateMetricsFindToolbarObserver.mMetric.close();
                slateMetricsFindToolbarObserver.mMetric = null;
            }
            this.mMetricsFindToolbarObserver = null;
        }
        LibraryCardUpdater libraryCardUpdater = this.mLibraryCardUpdater;
        if (libraryCardUpdater != null) {
            this.mMostVisitedProvider.mObservers.removeObserver(libraryCardUpdater);
            PinnedSitesProvider pinnedSitesProvider = this.mPinnedSitesProvider;
            if (pinnedSitesProvider != null) {
                LibraryCardUpdater currentLibraryCardUpdater = this.mLibraryCardUpdater;
                pinnedSitesProvider.mObservers.removeObserver(currentLibraryCardUpdater);
            }
            this.mLibraryCardUpdater = null;
        }
        this.mTabModelProfileSupplier.removeObserver(this.mProfileCallback);
        TabletMostVisitedProvider tabletMostVisitedProvider = this.mMostVisitedProvider;
        if (tabletMostVisitedProvider != null) {
            tabletMostVisitedProvider.close();
        }
        WeakReference weakReference = sLastStartedInstance;
        // This clears the shared reference only when it still holds this instance.
        if (weakReference.get() == this) {
            weakReference.clear();
        }
        SummaryManager summaryManager = this.mSummaryManager;
        if (summaryManager != null) {
            summaryManager.mActivityTabTabObserver.destroy();
            summaryManager.mActivityTab = null;
        }
        ActivityTabSummarizabilityProvider activityTabSummarizabilityProvider = this.mActivityTabSummarizabilityProvider;
        if (activityTabSummarizabilityProvider != null) {
            activityTabSummarizabilityProvider.mObserverList.clear();
            activityTabSummarizabilityProvider.mActivityTabTabObserver.destroy();
            TabDistillabilityProvider activityTabDistillabilityProvider = activityTabSummarizabilityProvider.getActivityTabDistillabilityProvider();
            if (activityTabDistillabilityProvider != null) {
                activityTabDistillabilityProvider.mObserverList.removeObserver(activityTabSummarizabilityProvider);
            }
            activityTabSummarizabilityProvider.mActivityTab = null;
            this.mActivityTabSummarizabilityProvider = null;
        }
        super.onDestroyInternal();
    }

    /**
     * Open drawers see key presses first: the left panel when the start drawer is open, then the
     * right panel when the end drawer is open, and only keys neither consumes reach the
     * superclass. The stage check requires post-inflation setup, and the drawer layout and both
     * panels are expected to be in the view hierarchy.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        SlateApplicationState.checkState("SlateActivity.onKeyDown", 5);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        LeftPanel leftPanel = (LeftPanel) findViewById(R.id.left_panel);
        RightPanel rightPanel = (RightPanel) findViewById(R.id.right_panel);
        if (drawerLayout.isDrawerOpen(GravityCompat.START) && leftPanel.onKeyDown(keyCode, keyEvent)) {
            return true;
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.END) && rightPanel.onKeyDown(keyCode, keyEvent)) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final boolean onMenuOrKeyboardAction(int id, boolean fromMenu) {
        HashMap actionMap = this.mActionMap;
        // The int id is autoboxed to an Integer key; a mapped action runs and the call reports
        // true without the superclass seeing it.
        if (actionMap != null && actionMap.containsKey(id)) {
            ((Runnable) this.mActionMap.get(id)).run();
            return true;
        }
        return onMenuOrKeyboardAction(id, fromMenu, null);
    }

    /**
     * Passes a normalized copy of the intent to the superclass, then records whether the original
     * intent's action was MAIN as 1 or 0. A null intent records 0, because equals with null is
     * false.
     */
    @Override
    public final void onNewIntentWithNative(Intent intent) {
        int i;
        Log.i("cr_SlateActivity", "onNewIntentWithNative");
        SlateApplicationState.checkState("SlateActivity.onNewIntentWithNative", 2);
        super.onNewIntentWithNative(getNormalizeStrategy().normalizeIntent(intent));
        if (intent != null) {
            i = "android.intent.action.MAIN".equals(intent.getAction()) ? 1 : 0;
        } else {
            i = "android.intent.action.MAIN".equals(null) ? 1 : 0;
        }
        NativeMetrics newInstance = Metrics.newInstance("BrowserStart");
        newInstance.addCount("IsHomeScreen", i, Unit.NONE);
        newInstance.close();
    }

    /**
     * Closes both drawers without animation before the superclass pause so the activity is not
     * left with an open drawer. It then releases the two receivers registered on resume and, when
     * the active tab shows the start page, counts the pause.
     */
    @Override
    public final void onPauseWithNative() {
        Log.i("cr_SlateActivity", "onPauseWithNative");
        Log.i("cr_SlateActivity", "closeLeftAndRightPanel");
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START, false);
            }
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END, false);
            }
        }
        super.onPauseWithNative();
        ParentalControlsReceiver parentalControlsReceiver = this.mParentalControlsReceiver;
        if (parentalControlsReceiver != null) {
            unregisterReceiver(parentalControlsReceiver);
            this.mParentalControlsReceiver = null;
        }
        SnackbarReceiver snackbarReceiver = this.mSnackbarReceiver;
        if (snackbarReceiver != null) {
            snackbarReceiver.unregisterReceiver(this);
            this.mSnackbarReceiver = null;
        }
        Tab activityTab = getActivityTab();
        if (activityTab != null && SlateUrlConstants.isStartPageUrl(activityTab.getUrl().getSpec())) {
            NativeMetrics newInstance = Metrics.newInstance("UserBehavior");
            newInstance.addCount("PauseWithActiveStartPage", 1.0d, Unit.NONE);
            newInstance.close();
        }
        SlateMetricsFindToolbarObserver slateMetricsFindToolbarObserver = this.mMetricsFindToolbarObserver;
        if (slateMetricsFindToolbarObserver != null) {
            slateMetricsFindToolbarObserver.mClock.getClass();
            long elapsedRealtime = android.os.SystemClock.elapsedRealtime();
            long foregroundTimeSum = slateMetricsFindToolbarObserver.mForegroundTimeSum;
            // Adds the time since the last resume to the running sum, rewritten as sum minus start
            // plus now. Example: sum 1000 ms, visible since 5000 ms, now 8000 ms gives 1000 - 5000
            // + 8000 = 4000 ms, adding 3000 ms; the start is then moved to now and is reset again
            // on the next resume.
            slateMetricsFindToolbarObserver.mForegroundTimeSum = (foregroundTimeSum - slateMetricsFindToolbarObserver.mVisibleTimeMillis) + elapsedRealtime;
            slateMetricsFindToolbarObserver.mVisibleTimeMillis = elapsedRealtime;
        }
        StartPageRedirectManager startPageRedirectManager = this.mStartPageRedirectManager;
        if (startPageRedirectManager != null) {
            startPageRedirectManager.mLastBackgroundedTimeMs = -1L;
        }
    }

    /**
     * The back-press override is placed on the manager before super.onPreCreate so it is in place
     * during creation.
     */
    @Override
    public final void onPreCreate() {
        SlateActivityBackPressedCallable callback = new SlateActivityBackPressedCallable(this);
        this.mBackPressManager.slateOverride = callback;
        super.onPreCreate();
    }

    /**
     * Ignored entirely, without storing the treatment, while the data-sharing experiment is on.
     * Otherwise the treatment name is stored and, if the store says the opt-out toast should show,
     * a controller is built and its toast shown; the should-show check is repeated after the
     * controller exists. The shown flag and the Shown metric are written only when a snackbar was
     * actually available, while AskedToShow is emitted before that check.
     */
    public final void onPrivacyOptOutExperimentReady(Weblab$Treatment treatment) {
        if (Experiments.isTreatment("DataSharing", "On")) {
            return;
        }
        KeyValueStoreManager keyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
        keyValueStoreManager.writeString("PRIVACY_OPT_OUT_SETTINGS_WEBLAB_EXPERIMENT", treatment.name());
        if (TabletPrivacyOptOutController.shouldShowPrivacyOptOutToast(keyValueStoreManager)) {
            BottomContainer bottomContainer = (BottomContainer) findViewById(R.id.bottom_container);
            TabletPrivacyOptOutController tabletPrivacyOptOutController = new TabletPrivacyOptOutController(bottomContainer, (SlateChromeTabCreator) super.getCurrentTabCreator(), this.mMetricReporter);
            this.mTabletPrivacyOptOutController = tabletPrivacyOptOutController;
            tabletPrivacyOptOutController.mDCheckWrapper.getClass();
            TabletPrivacyOptOutToast tabletPrivacyOptOutToast = tabletPrivacyOptOutController.mTabletPrivacyOptOutToast;
            DCheck.isNotNull(tabletPrivacyOptOutToast);
            if (tabletPrivacyOptOutToast == null || !TabletPrivacyOptOutController.shouldShowPrivacyOptOutToast(keyValueStoreManager)) {
                return;
            }
            tabletPrivacyOptOutController.mMetricReporter.emitMetric(1, "TabletPrivacyOptOutToast.AskedToShow");
            Snackbar snackbar = tabletPrivacyOptOutToast.mSnackBar;
            if (snackbar != null) {
                snackbar.show();
                keyValueStoreManager.writeBoolean("tablet_privacy_opt_out_toast_shown", true);
                MetricReporter metricReporter = tabletPrivacyOptOutToast.mMetricReporter;
                metricReporter.emitMetric(1, "TabletPrivacyOptOutToast.Shown");
            }
        }
    }

    /**
     * Chooses the parental controls strategy on the first resume and keeps it afterwards. Version
     * ordinals 0 and 1 use FireOsUtilities$1; ordinals 2 to 6 use the shared
     * FireOs5ParentalControlsStrategy after confirming the running OS matches, throwing
     * WrongFireOsVersionException otherwise; any other ordinal throws IllegalArgumentException.
     * The rest of the method then refreshes receivers, timers, prefs and the KMS data on every
     * resume.
     */
    @Override
    public final void onResumeWithNative() {
        Object parentalControlsStrategy;
        Log.i("cr_SlateActivity", "onResumeWithNative");
        super.onResumeWithNative();
        if (!this.mParentalControlsStrategy.isPresent()) {
            int fireOsVersion = FireOsUtilities.getFireOsVersion();
            int ordinal = AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(fireOsVersion);
            if (ordinal == 0 || ordinal == 1) {
                parentalControlsStrategy = new FireOsUtilities$1();
            } else if (ordinal != 2 && ordinal != 3 && ordinal != 4 && ordinal != 5 && ordinal != 6) {
                throw new IllegalArgumentException("Unhandled FireOsVersion ".concat(FireOsVersion$EnumUnboxingLocalUtility.stringValueOf(fireOsVersion)));
            } else {
                if (!ThreadUtils.runningOnUiThread()) {
                    DCheck.logException();
                }
                if (!FireOsUtilities.isFireOs() || FireOsUtilities.getFireOsVersion() != fireOsVersion) {
                    throw new WrongFireOsVersionException("Code accessed on wrong Fire OS Version! Expected version: ".concat(FireOsVersion$EnumUnboxingLocalUtility.stringValueOf(fireOsVersion)));
                }
                // The strategy singleton reads the blocking key by reflection once. If the class
                // or field is missing, the failure is logged with wtf and the key keeps its
                // previous value, but the instance is still stored and used.
                if (FireOs5ParentalControlsStrategy.sInstance == null) {
                    FireOs5ParentalControlsStrategy fireOs5ParentalControlsStrategy = new FireOs5ParentalControlsStrategy();
                    fireOs5ParentalControlsStrategy.mContext = getApplicationContext();
                    try {
                        FireOs5ParentalControlsStrategy.sDeviceBlockedKey = (String) Class.forName("amazon.app.admin.AmazonDevicePolicyManager").getField("BLOCK_WEB_BROWSING").get(null);
                    } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                        Log.wtf("cr_FOS5ParentalControls", "Not a Fire OS 5 or 6 device. Can't check its parental control status.", e);
                    }
                    FireOs5ParentalControlsStrategy.sInstance = fireOs5ParentalControlsStrategy;
                }
                parentalControlsStrategy = FireOs5ParentalControlsStrategy.sInstance;
            }
            this.mParentalControlsStrategy = Optional.of(parentalControlsStrategy);
        }
        // Pause sets this field to null, so in practice each resume builds a new receiver around
        // the chosen strategy before registering it.
        if (this.mParentalControlsReceiver == null) {
            this.mParentalControlsReceiver = new ParentalControlsReceiver(this.mParentalControlsStrategy, new SlateActivityRunnable(this, 0));
        }
        ParentalControlsReceiver parentalControlsReceiver = this.mParentalControlsReceiver;
        parentalControlsReceiver.getClass();
        registerReceiver(parentalControlsReceiver, new IntentFilter("android.intent.action.APPLICATION_RESTRICTIONS_CHANGED"));
        // A new snackbar receiver is created and registered on every resume; pause unregisters it.
        this.mSnackbarReceiver = new SnackbarReceiver(getSnackbarManager(), new SlateActivity$6());
        this.mSnackbarReceiver.registerReceiver(this);
        SlateMetricsFindToolbarObserver slateMetricsFindToolbarObserver = this.mMetricsFindToolbarObserver;
        if (slateMetricsFindToolbarObserver != null) {
            slateMetricsFindToolbarObserver.mClock.getClass();
            // Marks the start of a visible period; onPauseWithNative adds the time from here to
            // the running sum.
            slateMetricsFindToolbarObserver.mVisibleTimeMillis = android.os.SystemClock.elapsedRealtime();
        }
        PreserveSavedCardsDialog preserveSavedCardsDialog = new PreserveSavedCardsDialog();
        preserveSavedCardsDialog.mCreditCardsAutofillDeleter.getClass();
        Profile lastUsedRegularProfile = ProfileManager.getLastUsedRegularProfile();
        // The saved-cards dialog is shown only when the N.MqzvN0Eh check on the last-used
        // profile's personal data manager returns true and no screen lock is set.
        if (N.MqzvN0Eh(PersonalDataManagerFactory.getForProfile(lastUsedRegularProfile).mPersonalDataManagerAndroid) && !ScreenLockChecker.isScreenLockEnabled(this)) {
            preserveSavedCardsDialog.show(getFragmentManager(), "PreserveSavedCardsDialog");
        }
        if (!ThreadUtils.runningOnUiThread()) {
            DCheck.logException();
        }
        boolean isScreenLockEnabled = ScreenLockChecker.isScreenLockEnabled(this);
        // The screen-lock state is pushed to the pref bridge only when it differs from the value
        // seen on the previous resume.
        if (this.mLastScreenLockEnabled != isScreenLockEnabled) {
            this.mLastScreenLockEnabled = isScreenLockEnabled;
            SlatePrefServiceBridge prefServiceBridge = SlatePrefServiceBridge.getInstance();
            prefServiceBridge.getClass();
            N.Mez0PlOP(prefServiceBridge, isScreenLockEnabled);
        }
        SlatePrefServiceBridge currentPrefServiceBridge = SlatePrefServiceBridge.getInstance();
        currentPrefServiceBridge.getClass();
        N.MTaIR$nl(currentPrefServiceBridge);
        long elapsedRealtime = android.os.SystemClock.elapsedRealtime();
        if (!ThreadUtils.runningOnUiThread()) {
            DCheck.logException();
        }
        // Refresh KMS data when the last fetch is more than a day old.
        if (TimeUnit.MILLISECONDS.toHours(elapsedRealtime - this.mLastKMSFetchTime) > 24) {
            initializeKMS();
        }
    }

    @Override
    public final boolean onSearchRequested() {
        // Search is refused before native UI is ready, while the layout of type 2 is visible, or
        // when the current model has no tabs; otherwise the URL bar is focused with no text and
        // true is returned.
        if (!this.mUiWithNativeInitialized || this.mLayoutManager.isLayoutVisible(2) || getCurrentTabModel().getCount() == 0) {
            return false;
        }
        this.mRootUiCoordinator.mToolbarManager.setUrlBarFocusAndText(null, 9, true);
        return true;
    }

    /**
     * Runs each time the activity starts with native ready. The most-visited provider is
     * initialized here and closed again in onStopWithNative. The summary manager is created at
     * most once, when its experiment is on and the locale is en-US, and a histogram records
     * whether it exists on every start. Data-sharing state and the start page redirect are
     * evaluated last.
     */
    @Override
    public final void onStartWithNative() {
        Log.i("cr_SlateActivity", "onStartWithNative");
        super.onStartWithNative();
        TabletMostVisitedProvider tabletMostVisitedProvider = this.mMostVisitedProvider;
        if (tabletMostVisitedProvider != null) {
            tabletMostVisitedProvider.init();
        }
        AnrWatchDogManager.updateAnrWatchDogWithExperiment(false);
        if (this.mSummaryManager == null && Experiments.isTreatment("Neptune", "On") && LocaleUtils.isEnUSLocale()) {
            SummaryPanelPresenter summaryPanelPresenter = new SummaryPanelPresenter(getSupportFragmentManager());
            this.mSummaryManager = new SummaryManager(this, summaryPanelPresenter);
            // Appended only when the summary manager is first created, so later starts do not add
            // the switch again.
            CommandLine.sInstance.appendSwitchWithValue("enable-summarization-from-reader-mode", null);
        }
        SummaryManager summaryManager = this.mSummaryManager;
        RecordHistogram.recordBooleanHistogram("Summarizer.Manager.Initialized", summaryManager != null);
        DataSharingManager dataSharingManager = DataSharingManager$LazyHolder.INSTANCE;
        TabletPrivacyOptOutController tabletPrivacyOptOutController = this.mTabletPrivacyOptOutController;
        dataSharingManager.getClass();
        // While data sharing is on, any opt-out toast is dismissed first. States 3 and 4 hide a
        // visible disclaimer. Otherwise a stored PrivacyOptOut of false sets the state to 3, or,
        // once the remind delay has passed, the disclaimer is shown and the state becomes 2. The
        // finally block records whichever state results, even if a step throws.
        if (Experiments.isTreatment("DataSharing", "On")) {
            int productImprovementEnabledState = DataSharingSettings.getProductImprovementEnabledState();
            try {
                if (tabletPrivacyOptOutController != null) {
                    TabletPrivacyOptOutToast tabletPrivacyOptOutToast = tabletPrivacyOptOutController.mTabletPrivacyOptOutToast;
                    if (tabletPrivacyOptOutToast != null) {
                        tabletPrivacyOptOutToast.dismiss();
                    }
                }
                if (productImprovementEnabledState == 3 || productImprovementEnabledState == 4) {
                    View findViewById = findViewById(R.id.data_sharing_disclaimer);
                    if (findViewById != null && findViewById.getVisibility() == View.VISIBLE) {
                        findViewById.setVisibility(View.GONE);
                    }
                } else if (!KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean("PrivacyOptOut", true)) {
                    productImprovementEnabledState = 3;
                    DataSharingSettings.setProductImprovementEnabledState(3);
                } else if (!DataSharingManager.isLastDismissTimeWithinRemindDelay()) {
                    DataSharingManager.showDisclaimer(this);
                    productImprovementEnabledState = 2;
                    DataSharingSettings.setProductImprovementEnabledState(2);
                }
            } finally {
                // Records the state as it stands when this block is left.
                RecordHistogram.recordExactLinearHistogram(AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(productImprovementEnabledState), 4, "DataSharing.ProductImprovementEnabledState.OnAppStart");
            }
        }
        if (this.mStartPageRedirectManager == null) {
            this.mStartPageRedirectManager = new StartPageRedirectManager(this.mInactivityTracker, this);
        }
        StartPageRedirectManager startPageRedirectManager = this.mStartPageRedirectManager;
        SlateTabletTabModelSelector slateTabletTabModelSelector = (SlateTabletTabModelSelector) this.mTabModelSelector;
        Intent intent = getIntent();
        startPageRedirectManager.mInactivityTracker.getClass();
        // Reloads the last background time from shared preferences, with -1 when none is stored,
        // because pause writes -1 into the manager's copy.
        startPageRedirectManager.mLastBackgroundedTimeMs = ContextUtils$Holder.sSharedPreferences.getLong("ChromeTabbedActivity.BackgroundTimeMs", -1L);
        // The redirect and experiment checks need both a tab model selector and a launch intent;
        // without either only the background time is refreshed.
        if (slateTabletTabModelSelector != null && intent != null) {
            startPageRedirectManager.mIsFirstOnStartWithNativeCompleted = true;
            startPageRedirectManager.maybeRunStartPageRedirect(slateTabletTabModelSelector, intent);
            StartPageRedirectExperimentPolicy startPageRedirectExperimentPolicy = StartPageRedirectExperimentPolicy$LazyHolder.INSTANCE;
            startPageRedirectExperimentPolicy.getClass();
            // Experiment checks run only when the default search engine check passes, and the
            // short-TTL treatment takes precedence, so the long-TTL check never starts when the
            // short one did.
            if (SlateSearchEnginePreference.defaultSearchEngineIsBing()) {
                if (Experiments.isTreatment("StartPageRedirect", "StartPageRedirectShortTTL")) {
                    startPageRedirectExperimentPolicy.mShortTTLWeblabHandlerDelegate.startWeblabExperimentCheck();
                    return;
                }
                if (Experiments.isTreatment("StartPageRedirect", "StartPageRedirectLongTTL")) {
                    startPageRedirectExperimentPolicy.mLongTTLWeblabHandlerDelegate.startWeblabExperimentCheck();
                }
            }
        }
    }

    /**
     * The most-visited provider is closed before the superclass stop. A RuntimeException thrown by
     * the superclass is logged after sanitizing and swallowed, so stopping does not crash the app.
     */
    @Override
    public final void onStopWithNative() {
        Log.i("cr_SlateActivity", "onStopWithNative");
        TabletMostVisitedProvider tabletMostVisitedProvider = this.mMostVisitedProvider;
        if (tabletMostVisitedProvider != null) {
            tabletMostVisitedProvider.close();
        }
        try {
            super.onStopWithNative();
        } catch (RuntimeException e) {
            Log.e("cr_SlateActivity", "Exception thrown during shutdown", ExceptionSanitizer.filterThrowable(0, e));
        }
    }

    @Override
    public final void onTabSwitcherClicked() {
        super.onTabSwitcherClicked();
        // Runs after the superclass has handled the click, so the hub manager may already exist
        // when the Collections pane is looked up.
        tabSwitcherCollectionsSetUp();
    }

    /**
     * Always uses the regular creator, whatever model is selected, and loads the start page as a
     * LINK transition launched from the browser UI.
     */
    public final void openNewTab() {
        ((SlateChromeTabCreator) super.getTabCreator(false)).createNewTab(new LoadUrlParams("chrome://start-page/", PageTransition.LINK), TabLaunchType.FROM_CHROME_UI, null, null);
    }

    /**
     * Applies the app's day/night mode first, then passes the superclass a copy of the new
     * configuration whose uiMode is replaced with the value in the activity's current resources,
     * so the caller's object is not modified.
     */
    @Override
    public final void performOnConfigurationChanged(Configuration configuration) {
        Log.i("cr_SlateActivity", "performOnConfigurationChanged");
        getDelegate().applyDayNight();
        Configuration newConfiguration = new Configuration(configuration);
        int i = getResources().getConfiguration().uiMode;
        newConfiguration.uiMode = i;
        super.performOnConfigurationChanged(newConfiguration);
    }

    /**
     * Completes setup that needs the inflated views and adjusts GPU and crash-dump switches. The
     * tab bookmarker gets the bookmark model supplier, which finishNativeInitialization fills
     * later. The in-process GPU switch is added when its experiment is Enabled, or when a timeout
     * marker file named with the current version exists in the data directory; the marker check
     * itself is skipped when its treatment is Disabled.
     */
    @Override
    public final void performPostInflationStartup() {
        Log.i("cr_SlateActivity", "performPostInflationStartup");
        super.performPostInflationStartup();
        TabbedRootUiCoordinator tabbedRootUiCoordinator = (TabbedRootUiCoordinator) this.mRootUiCoordinator;
        Objects.requireNonNull(tabbedRootUiCoordinator);
        // Uses the coordinator object checked non-null just above as the source of the bottom
        // sheet controller.
        SlateActivityValueSupplier bottomSheetControllerSupplier = new SlateActivityValueSupplier(0, tabbedRootUiCoordinator);
        SlateActivityComponentSupplier snackbarManagerSupplier = new SlateActivityComponentSupplier(this, 0);
        BookmarkManagerOpenerImpl bookmarkManagerOpenerImpl = new BookmarkManagerOpenerImpl();
        SlateActivityComponentSupplier notificationManagerSupplier = new SlateActivityComponentSupplier(this, 4);
        ObservableSupplierImpl observableSupplierImpl = this.mBookmarkModelSupplier;
        SlateTabBookmarker slateTabBookmarker = new SlateTabBookmarker(this, observableSupplierImpl, bottomSheetControllerSupplier, snackbarManagerSupplier, bookmarkManagerOpenerImpl, notificationManagerSupplier);
        this.mTabBookmarkerSupplier.set(slateTabBookmarker);
        String treatment = Experiments.getTreatment("InProcessGpu", "Default");
        Log.i("cr_GpuConfig", "In-proc GPU experiment treatment: " + treatment);
        boolean inProcessGpuEnabled = treatment.equals("Enabled");
        CommandLine commandLine = CommandLine.sInstance;
        if (inProcessGpuEnabled) {
            Log.i("cr_GpuConfig", "Appending the in-process GPU thread switch to the commandline");
            commandLine.appendSwitchWithValue("in-process-gpu", null);
        }
        String disabledValue = "Disabled";
        if (Experiments.isTreatment("GpuTimeoutMarker", "Disabled")) {
            Log.i("cr_GpuConfig", "Not checking for timeout marker due to remote config treatment");
            // Each of the three marker outcomes (check disabled, marker found, marker missing)
            // records its own bucket in the same three-bucket histogram.
            RecordHistogram.recordExactLinearHistogram(AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(1), 3, "Gpu.TimeoutMarker.Result");
        } else {
            // Because the version name is part of the file name, markers written by other versions
            // are not found.
            String markerFileName = "gpu_timed_out_" + BuildInfo$Holder.INSTANCE.versionName;
            String directoryPath = PathUtils.getDirectoryPath(0);
            File file = new File(directoryPath, markerFileName);
            Log.i("cr_GpuConfig", "Looking for marker file: " + file.getAbsolutePath());
            if (file.exists()) {
                RecordHistogram.recordExactLinearHistogram(AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(2), 3, "Gpu.TimeoutMarker.Result");
                Log.i("cr_GpuConfig", "Appending the in-process GPU thread switch to the commandline");
                commandLine.appendSwitchWithValue("in-process-gpu", null);
            } else {
                RecordHistogram.recordExactLinearHistogram(AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(3), 3, "Gpu.TimeoutMarker.Result");
            }
        }
        // The default treatment is Enabled only on OS version 6 or later, and a remote treatment
        // can override it either way.
        if (Experiments.getTreatment("GpuTimeoutCycleServices", FireOsVersion$EnumUnboxingLocalUtility._isGreaterOrEqual(FireOsUtilities.getFireOsVersion(), 6) ? "Enabled" : disabledValue).equals("Enabled")) {
            Log.i("cr_GpuConfig", "Appending the cycle GPU service names switch to the commandline");
            commandLine.appendSwitchWithValue("cycle-gpu-service-names", null);
        } else {
            Log.i("cr_GpuConfig", "Not cycling GPU service names due to remote config treatment");
        }
        // Crashpad dumping is disabled unless the experiment is explicitly Enabled.
        if (!Experiments.isTreatment("CrashpadDumping", "Enabled")) {
            commandLine.appendSwitchWithValue("disable-crashpad-dumping", null);
        }
    }

    @Override
    public final void postInflationStartup() {
        Log.i("cr_SlateActivity", "postInflationStartup");
        super.postInflationStartup();
        // Reports the stage that initializeSlateUI, onKeyDown and setupRightPanel check, so this
        // must run before them.
        SlateApplicationState.notifyInitializationComplete(5);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
    }

    /**
     * Chooses media, GPU, memory and popup switches from experiment treatments, device model and
     * physical memory, all appended before performPreInflationStartup runs. It then records this
     * as the last started instance, reports initialization stage 0 and installs the credentials
     * factory.
     */
    @Override
    public final void preInflationStartup() {
        Log.i("cr_SlateActivity", "preInflationStartup");
        Log.i("cr_MediaConfig", "Applying custom media configuration");
        String model = Build.MODEL;
        boolean allowVp9SoftwareDecoding = Experiments.isTreatment("AllowVp9SoftwareDecoding", "On");
        CommandLine commandLine = CommandLine.sInstance;
        // The VP9 probe is skipped when software decoding is allowed. Otherwise the result is
        // cached in a static for the process: a stored result is used at once while a background
        // task probes again, and with no stored result the probe runs synchronously now and a
        // posted task stores its result.
        if (!allowVp9SoftwareDecoding) {
            if (FireOsUtilities.sHasVp9HardwareDecodingSupport == null) {
                Vp9HardwareDecodingSupport vp9HardwareDecodingSupport = new Vp9HardwareDecodingSupport();
                KeyValueStoreManager keyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
                boolean hasSupport;
                if (keyValueStoreManager.mSelector.getPrimaryStore().contains("has-vp9-hw-decoding-support")) {
                    PostTask.postTask(0, new Vp9HardwareDecodingSupport$ProbeAndStoreRunnable());
                    hasSupport = keyValueStoreManager.readBoolean("has-vp9-hw-decoding-support", false);
                } else {
                    hasSupport = Vp9HardwareDecodingSupport.getSupportSync();
                    PostTask.postTask(2, new Vp9HardwareDecodingSupport$StoreResultRunnable(vp9HardwareDecodingSupport, hasSupport));
                }
                FireOsUtilities.sHasVp9HardwareDecodingSupport = hasSupport;
            }
            if (!FireOsUtilities.sHasVp9HardwareDecodingSupport.booleanValue()) {
                Log.i("cr_MediaConfig", "No hardware support detected for VP9 codec: Disabling");
                commandLine.appendSwitchWithValue("report-vp9-as-an-unsupported-mime-type", null);
            } else {
                Log.i("cr_MediaConfig", "Hardware support detected for VP9 codec");
            }
        }
        Log.i("cr_MseBufferLimitConfig", "Applying MSE buffer limit configuration");
        // The Off treatment disables the video limit. A treatment value takes priority; otherwise
        // the limit comes from memory and model tiers.
        boolean isTreatment = Experiments.isTreatment("MseVideoBufferLimit", "Off");
        if (!isTreatment) {
            Integer treatmentValue = MseBufferLimitConfig.getTreatmentValue(512, "MseVideoBufferLimit");
            if (treatmentValue != null) {
                commandLine.appendSwitchWithValue("mse-video-buffer-size-limit-mb", treatmentValue.toString());
            } else {
                if (FireOsUtilities.sIsVeryLowMemoryDevice == null) {
                    // 524288 KB is 512 MiB. Example: a device with 786432 KB (768 MiB) fails this
                    // test, passes the 1048576 KB (1 GiB) test below and gets 40 MB, while a model
                    // not covered by any tier gets no switch.
                    FireOsUtilities.sIsVeryLowMemoryDevice = Boolean.valueOf(SysUtils.amountOfPhysicalMemoryKB() <= 524288);
                }
                Integer bufferLimit;
                if (FireOsUtilities.sIsVeryLowMemoryDevice.booleanValue()) {
                    Log.i("cr_MseBufferLimitConfig", "Very low-memory device detected: Reduced MSE buffer limit");
                    bufferLimit = 30;
                } else {
                    if (FireOsUtilities.sIsLowMemoryDevice == null) {
                        FireOsUtilities.sIsLowMemoryDevice = Boolean.valueOf(SysUtils.amountOfPhysicalMemoryKB() <= 1048576);
                    }
                    if (FireOsUtilities.sIsLowMemoryDevice.booleanValue()) {
                        Log.i("cr_MseBufferLimitConfig", "Low-memory device detected: Reduced MSE buffer limit");
                        bufferLimit = 40;
                    } else if ("AFTS".equals(model)) {
                        bufferLimit = 60;
                    } else if ("AFTMM".equals(model)) {
                        bufferLimit = 90;
                    } else {
                        bufferLimit = null;
                    }
                }
                if (bufferLimit != null) {
                    commandLine.appendSwitchWithValue("mse-video-buffer-size-limit-mb", bufferLimit.toString());
                }
            }
        }
        if (!Experiments.isTreatment("MseAudioBufferLimit", "Off")) {
            Integer audioTreatmentValue = MseBufferLimitConfig.getTreatmentValue(128, "MseAudioBufferLimit");
            if (audioTreatmentValue != null) {
                commandLine.appendSwitchWithValue("mse-audio-buffer-size-limit-mb", audioTreatmentValue.toString());
            } else {
                // Computed here as well because the very-low-memory branch above does not fill
                // this cached flag.
                if (FireOsUtilities.sIsLowMemoryDevice == null) {
                    FireOsUtilities.sIsLowMemoryDevice = Boolean.valueOf(SysUtils.amountOfPhysicalMemoryKB() <= 1048576);
                }
                if (FireOsUtilities.sIsLowMemoryDevice.booleanValue()) {
                    // Low-memory devices without a treatment value get a 2 MB audio limit; others
                    // get no switch.
                    commandLine.appendSwitchWithValue("mse-audio-buffer-size-limit-mb", "2");
                }
            }
        }
        // The default treatment is On only for the listed models; the experiment can override it
        // for any model.
        String defaultTreatment = !"KFSNWI".equals(model) && !"KFRAWI".equals(model) && !"KFRAPWI".equals(model) && !"KFTUWI".equals(model) && !"KFTULWI".equals(model) ? "Off" : "On";
        String treatment = Experiments.getTreatment("LimitAImageReaderMaxSize", defaultTreatment);
        if ("On".equals(treatment)) {
            Log.i("cr_AImageReaderConfig", "Limiting AImageReader max size to 1");
            // The feature string ends with the model name, so the blocklist parameter names the
            // running device.
            ChromeFeatures.enableFeature("LimitAImageReaderMaxSizeToOne:LimitAImageReaderMaxSizeToOneBlocklist/" + model);
        } else {
            Log.i("cr_AImageReaderConfig", "Not limiting AImageReader max size to 1");
        }
        String decryptionDefaultTreatment = "KFMUWI".equals(model) ? "On" : "Off";
        String decryptionTreatment = Experiments.getTreatment("DisableHardwareSecureDecryption", decryptionDefaultTreatment);
        if ("On".equals(decryptionTreatment)) {
            Log.i("cr_HardwareSecureDecryptionConfig", "Adding HW secure decryption disablement flag");
            commandLine.appendSwitchWithValue("disable-hw-secure-decryption", null);
        } else {
            Log.i("cr_HardwareSecureDecryptionConfig", "Not adding HW secure decryption disablement flag");
        }
        Log.i("cr_MemoryAdjustmentConfig", "Adding memory adjustment configuration");
        if (Experiments.isTreatment("MemoryPressureBasedGc", "On")) {
            Log.i("cr_MemoryAdjustmentConfig", "Adding MemoryPressureBasedSourceBufferGC config");
            ChromeFeatures.enableFeature("MemoryPressureBasedSourceBufferGC");
        }
        // Unless the treatment is Off, a positive parsed value replaces the 256 MB default. A
        // missing, unparsable or non-positive value keeps 256 only on model AFTM and adds no
        // switch elsewhere. Example: a treatment of 0 parses to 0, fails the check, and gives 256
        // on AFTM and nothing on other models.
        if (!Experiments.isTreatment("ForceGpuMemAvailableMb", "Off")) {
            String gpuMemTreatment = Experiments.getTreatment("ForceGpuMemAvailableMb", null);
            Integer gpuMemMb = 256;
            if (gpuMemTreatment != null) {
                Integer parsedValue = null;
                try {
                    parsedValue = (Integer) Optional.ofNullable(gpuMemTreatment).map(new MemoryAdjustmentConfig$MegabytesParser()).orElse(null);
                } catch (NumberFormatException unused) {
                    Log.e("cr_MemoryAdjustmentConfig", "Invalid number format");
                }
                if (parsedValue != null && parsedValue.intValue() > 0) {
                    gpuMemMb = parsedValue;
                } else if (!"AFTM".equals(model)) {
                    gpuMemMb = null;
                }
            } else if (!"AFTM".equals(model)) {
                gpuMemMb = null;
            }
            if (gpuMemMb != null) {
                Log.i("cr_MemoryAdjustmentConfig", "Adding ForceGpuMemAvailableMb config");
                commandLine.appendSwitchWithValue("force-gpu-mem-available-mb", gpuMemMb.toString());
            }
        }
        if (Experiments.isTreatment("EnableZeroCopy", "On")) {
            Log.i("cr_MemoryAdjustmentConfig", "Adding EnableZeroCopy config");
            commandLine.appendSwitchWithValue("enable-zero-copy", null);
        }
        AppMetadataProvider appMetadataProvider = this.mAppMetadataProvider;
        appMetadataProvider.getClass();
        NativeMetrics newInstance = Metrics.newInstance("AppMetadataProvider");
        try {
            Unit unit = Unit.NONE;
            newInstance.addCount("onPreInflationStartup", 1.0d, unit);
            // The three chained steps decide whether crash metadata support is available; an empty
            // result at any step counts as unavailable, and the ActivityManager is passed to the
            // provider only when it is available.
            if (((Boolean) Optional.ofNullable(this).map(new AppMetadataProvider$MetadataSupportStep(0)).map(new AppMetadataProvider$MetadataSupportStep(1)).map(new AppMetadataProvider$MetadataSupportStep(2)).orElse(Boolean.FALSE)).booleanValue()) {
                newInstance.addCount("crashReporterManagerAvailable", 1.0d, unit);
                appMetadataProvider.onPreInflationStartup(this, getSystemService(ActivityManager.class));
            } else {
                newInstance.addCount("crashReporterManagerAvailable", 0.0d, unit);
                Log.wtf("cr_AppMetadataProvider", "Crash Manager is not available, custom app metadata will not be included with crash reports.");
                appMetadataProvider.onPreInflationStartup(this, null);
            }
        } catch (Throwable th) {
            try {
                newInstance.close();
            } catch (Throwable ignored) {
            }
            throw th;
        }
        newInstance.close();
        if (!Experiments.isTreatment("StrongPopupBlocker", "Off")) {
            commandLine.appendSwitchWithValue("enable-strong-popup-blocker", null);
        }
        // The Off treatment always wins; otherwise the switch is added when the treatment is On or
        // the model is one of the listed ones.
        if (!Experiments.isTreatment("ForceEnableOomInterventionExperiment", "Off") && (Experiments.isTreatment("ForceEnableOomInterventionExperiment", "On") || "KFQUWI".equals(model) || "KFRAWI".equals(model) || "KFRAPWI".equals(model))) {
            commandLine.appendSwitchWithValue("force-enable-oom-intervention", null);
        }
        // Replaced before the superclass pre-inflation step, so the reference always points at the
        // activity that started most recently.
        sLastStartedInstance = new WeakReference(this);
        performPreInflationStartup();
        SlateApplicationState.notifyInitializationComplete(0);
        AwsCredentialsBridge.sAwsCredentialsManagerFactory = new CognitoCredentialsManagerFactory();
    }

    /**
     * Handles lockscreen view intents itself and passes every other intent to the superclass after
     * normalizing it. An intent counts as a lockscreen one when its action is VIEW, it has the
     * lockscreenClickTime extra, and it carries no browser application id; such intents open a new
     * tab as an external-app launch and the superclass is not called.
     */
    @Override
    public final Tab processUrlViewIntent(LoadUrlParams loadUrlParams, int tabOpenType, String externalAppId, int tabIdToBringToFront, Intent intent) {
        Log.i("cr_SlateActivity", "processUrlViewIntent");
        DCheck.isNotNull(intent);
        boolean isKsoIntent;
        try {
            isKsoIntent = "android.intent.action.VIEW".equals(intent.getAction()) && intent.hasExtra("lockscreenClickTime") && TextUtils.isEmpty(IntentUtils.safeGetStringExtra(intent, "com.android.browser.application_id"));
        } catch (Throwable th) {
            Log.e("cr_SlateActivity", "hasExtra failed on intent " + String.valueOf(intent));
            isKsoIntent = false;
        }
        if (isKsoIntent) {
            NativeMetrics newInstance = Metrics.newInstance("KsoIntent");
            newInstance.addCount("KsoIntentHandled", 1.0d, Unit.NONE);
            newInstance.close();
            return openNewTab(TabLaunchType.FROM_EXTERNAL_APP, loadUrlParams.mUrl);
        }
        String activityReferrer = IntentUtils.safeGetStringExtra(intent, "org.chromium.chrome.browser.activity_referrer");
        // A referrer containing the listed substring sets a pref through the bridge before normal
        // handling continues.
        if (activityReferrer != null && activityReferrer.contains("com.amazon.kindle.unifiedSearch")) {
            SlatePrefServiceBridge prefServiceBridge = SlatePrefServiceBridge.getInstance();
            prefServiceBridge.getClass();
            N.MRdOoxnl(prefServiceBridge, true);
        }
        return super.processUrlViewIntent(loadUrlParams, tabOpenType, externalAppId, tabIdToBringToFront, getNormalizeStrategy().normalizeIntent(intent));
    }

    /**
     * Overridden with an empty body, so calls to it do nothing in this activity.
     */
    @Override
    public final void refreshSignIn() {
    }

    /**
     * Adds the right panel to this activity's drawer and wires its listeners. Without a compositor
     * view holder it reports through DCheck and adds nothing. The shared static container is
     * pointed at this activity's drawer layout, the panel is inflated without attaching and then
     * added to it, the scrim color is applied, and a cancellable callback waits for the layout
     * state provider.
     */
    public final void setupRightPanel() {
        CompositorViewHolder compositorViewHolder = (CompositorViewHolder) this.mCompositorViewHolderSupplier.mObject;
        if (compositorViewHolder == null) {
            DCheck.logException("Compositor view holder is null when setting up right panel");
            return;
        }
        DrawerLayout drawerLayout = RightPanel.sContainer;
        SlateApplicationState.checkState("RightPanel.setUp", 5);
        LayoutInflater from = LayoutInflater.from(this);
        RightPanel.sContainer = (DrawerLayout) findViewById(R.id.drawer_layout);
        RightPanel rightPanel = (RightPanel) from.inflate(R.layout.right_panel, RightPanel.sContainer, false);
        RightPanel.sContainer.addView(rightPanel);
        DrawerLayout container = RightPanel.sContainer;
        container.setScrimColor(getColor(R.color.left_panel_scrim));
        container.invalidate();
        OneshotSupplierImpl oneshotSupplierImpl = this.mLayoutStateProviderSupplier;
        if (oneshotSupplierImpl != null) {
            oneshotSupplierImpl.onAvailable(rightPanel.mCallbackController.makeCancelable(new RightPanel$LayoutManagerCallback(rightPanel, 0)));
        } else {
            rightPanel.getClass();
        }
        DrawerLayout listenerDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer listener receives the panel just added, found again by id, along with the
        // compositor view and tab model selector.
        DrawerListener drawerListener = new DrawerListener(this, compositorViewHolder.mCompositorView, (SlateTabletTabModelSelector) this.mTabModelSelector, TutorialRegister.getInstance(), listenerDrawerLayout, (RightPanel) findViewById(R.id.right_panel));
        listenerDrawerLayout.addDrawerListener(drawerListener);
    }

    /**
     * Prepares the Collections pane when the tab switcher opens and may start its weblab check. It
     * returns early when the hub manager or pane 6 does not exist yet. When the UI is enabled,
     * Collections becomes the first pane only if none has been shown before. The weblab check
     * starts only for en-US with ready settings, categorization enabled, an old weblab value other
     * than T1, and a CollectionsUi treatment of Weblab; otherwise the reasons are logged.
     */
    public final void tabSwitcherCollectionsSetUp() {
        CollectionsPolicy collectionsPolicy = CollectionsPolicy$LazyHolder.INSTANCE;
        collectionsPolicy.getClass();
        // Logs with wtf on roughly one call in a hundred: the cast truncates, so only random
        // values below 0.01 give 0, for example 0.0042 * 100 = 0.42, which truncates to 0.
        if (((int) (Math.random() * 100.0d)) == 0) {
            Log.wtf("cr_Collections", "SlateActivity.OnTabSwitcherClicked - isUiEnabled: " + collectionsPolicy.isUiEnabled());
        }
        logCollectionsUiStatus("SlateActivity.OnTabSwitcherClicked");
        HubManagerImpl hubManagerImpl = (HubManagerImpl) this.mHubProvider.mHubManagerSupplier.get();
        if (hubManagerImpl == null) {
            return;
        }
        CollectionsPane paneForId = (CollectionsPane) hubManagerImpl.mPaneManager.getPaneForId(6);
        if (paneForId == null) {
            return;
        }
        SlateHubShowPaneHelper slateHubShowPaneHelper = (SlateHubShowPaneHelper) this.mHubProvider.mHubShowPaneHelper;
        // The pane receives the show-pane helper on every click, replacing any earlier one.
        paneForId.mShowPaneHelperOptional = Optional.of(slateHubShowPaneHelper);
        if (collectionsPolicy.isUiEnabled()) {
            paneForId.updateReferenceButtonDataSupplier(true);
            if (slateHubShowPaneHelper.mLastPaneId == null) {
                slateHubShowPaneHelper.setPaneToShow(6);
                Log.i("cr_Collections", "SlateHubShowPaneHelper.setFirstOpenPaneToCollections - setting Collections Pane id to be shown.");
            }
            Log.i("cr_Collections", "SlateActivity.OnTabSwitcherClicked - default pane set to be Collections");
        } else {
            Log.i("cr_Collections", "SlateActivity.OnTabSwitcherClicked - default pane is not set to be Collections");
        }
        Log.i("cr_Collections", "SlateActivity.OnTabSwitcherClicked - Maybe starts Collections Weblab check on tab switcher button clicked");
        CollectionsWeblabHandlerDelegate collectionsWeblabHandlerDelegate = paneForId.mCollectionsWeblabHandlerDelegate;
        CollectionsPolicy delegatePolicy = collectionsWeblabHandlerDelegate.mCollectionsPolicy;
        delegatePolicy.getClass();
        KeyValueStoreManager keyValueStoreManager = delegatePolicy.mKeyValueStoreManager;
        CollectionsSettingsConfigManager collectionsSettingsConfigManager = delegatePolicy.mCollectionsSettingsConfigManager;
        boolean isEnUSLocale = LocaleUtils.isEnUSLocale();
        boolean shouldStartWeblabCheck = false;
        if (isEnUSLocale) {
            collectionsSettingsConfigManager.getSettingsFromNativeIfNeeded();
            if (!collectionsSettingsConfigManager.mCategorySettingsMap.isEmpty() && CollectionsPolicy.isCategorizationExperimentEnabled() && !"T1".equals(keyValueStoreManager.readString("COLLECTIONS_UI_WEBLAB", "U"))) {
                shouldStartWeblabCheck = Experiments.isTreatment("CollectionsUi", "Weblab");
            }
        }
        if (!shouldStartWeblabCheck) {
            boolean isEnUSLocaleNow = LocaleUtils.isEnUSLocale();
            boolean isCategorizationExperimentEnabled = CollectionsPolicy.isCategorizationExperimentEnabled();
            collectionsSettingsConfigManager.getSettingsFromNativeIfNeeded();
            Log.i("cr_Collections", "CollectionsWeblabHandlerDelegate.maybeStartWeblabCheck - not triggering Collections weblab because : \n\tLocale is EN_US:" + isEnUSLocaleNow + "\n\tisCollectionsUiExperimentEnabled:" + isCategorizationExperimentEnabled + "\n\tisCollectionsSettingsConfigReady:" + (collectionsSettingsConfigManager.mCategorySettingsMap.isEmpty() ^ true) + "\n\tCollections Ui Experiment set to weblab:" + Experiments.isTreatment("CollectionsUi", "Weblab") + "\n\tisOldCollectionsUiWeblabEnabled:" + "T1".equals(keyValueStoreManager.readString("COLLECTIONS_UI_WEBLAB", "U")));
            return;
        }
        // The weblab handler is created once, posting to the main looper, and reused on later
        // clicks.
        if (collectionsWeblabHandlerDelegate.mWeblabHandler == null) {
            collectionsWeblabHandlerDelegate.mDependencyFactory.getClass();
            collectionsWeblabHandlerDelegate.mWeblabHandler = new BaseWeblabHandler(new Handler(Looper.getMainLooper()), collectionsWeblabHandlerDelegate, Weblab.COLLECTIONS_UI_V2, "COLLECTIONS_UI_V2_WEBLAB", KeyValueStoreManager$LazyHolder.INSTANCE);
        }
        collectionsWeblabHandlerDelegate.mWeblabHandler.startExperimentCheck$1();
        Log.i("cr_Collections", "CollectionsWeblabHandlerDelegate.maybeStartWeblabCheck - Triggered Collections Weblab.");
    }

    /**
     * The cast holds because createTabCreators builds both creators as SlateChromeTabCreator.
     */
    @Override
    public final SlateChromeTabCreator getTabCreator(boolean incognito) {
        return (SlateChromeTabCreator) super.getTabCreator(incognito);
    }

    /**
     * Unlike openNewTab(), this uses the current creator, so the tab opens in incognito when
     * incognito is selected; it returns the created tab.
     */
    public final Tab openNewTab(int launchType, String url) {
        return ((SlateChromeTabCreator) super.getCurrentTabCreator()).launchUrl(launchType, url);
    }
}
