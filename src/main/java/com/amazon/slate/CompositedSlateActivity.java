/*
 * Runs the browser's main tabbed activity by overriding the startup hooks of ChromeTabbedActivity
 * and adding Slate behavior to each one. Data from the earlier browser is migrated at set points:
 * cookies after inflation, open tabs just before the parent restores tab state, and bookmarks,
 * reading list, preferences, downloads and autofill once the profile bridges exist. The activity
 * is also the TabActionHandler that the action map, left panel and intent delegate call back into.
 * Menu ids go through mActionMap, and key events go through CompositedKeyboardEventHandler.
 * Whether incognito was selected is saved with IncognitoTabRestoreController on pause, and that
 * controller decides how incognito state is restored at the next start.
 */
package com.amazon.slate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.amazon.awsauth.AwsCredentialsBridge;
import com.amazon.components.captioning.FireOs2CaptioningSyncUtils;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.experiments.Experiments;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.fireos.parentalcontrols.ParentalControlsStrategy;
import com.amazon.map.SlateMAPAccountManager;
import com.amazon.reading_list.ReadingListBridge;
import com.amazon.singlesignon.CognitoCredentialsManagerFactory;
import com.amazon.slate.actions.ActionMap;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.actions.ToggleBookmarkAction;
import com.amazon.slate.actions.TogglePrivateBrowsingAction;
import com.amazon.slate.backup.BackupBookmarkModelObserver;
import com.amazon.slate.backup.BackupMetricsReporter;
import com.amazon.slate.backup.PreferencesBackupObserver;
import com.amazon.slate.browser.EditBookmarkDialogHelper;
import com.amazon.slate.browser.IntentInterceptor;
import com.amazon.slate.browser.KSOTabObserver;
import com.amazon.slate.browser.OfflinePageProvider;
import com.amazon.slate.browser.ShareController;
import com.amazon.slate.browser.TabActionHandler;
import com.amazon.slate.browser.bookmark.BookmarkCountRecorder;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.browser.tab.SlateChromeTab;
import com.amazon.slate.browser.toolbar.SlateToolbarCommon;
import com.amazon.slate.browser.toolbar.SlateToolbarLayout;
import com.amazon.slate.browser.toolbar.SlateToolbarManager;
import com.amazon.slate.download.DownloadManagerService;
import com.amazon.slate.feedback.FeedbackInstantiator;
import com.amazon.slate.findinpage.SlateMetricsFindToolbarObserver;
import com.amazon.slate.jni.CloudBrowseWebContentsConfigurator;
import com.amazon.slate.log.ExceptionSanitizer;
import com.amazon.slate.map.SlateMapClient;
import com.amazon.slate.metrics.BrowserStartMetrics;
import com.amazon.slate.metrics.ChromeMetrics;
import com.amazon.slate.metrics.MemoryMetrics;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.metrics.PreferencesMetrics;
import com.amazon.slate.migration.PreSlateTabRestorer;
import com.amazon.slate.migration.autofill.AutofillProfilesMigrator;
import com.amazon.slate.migration.bookmarks.BookmarksMigrator;
import com.amazon.slate.migration.cookies.CookiesMigrator;
import com.amazon.slate.migration.downloads.DownloadsMigrator;
import com.amazon.slate.migration.preferences.PreferenceMigrator;
import com.amazon.slate.migration.readinglist.ReadingListMigrator;
import com.amazon.slate.migration.tabs.OpenTabsMigrator;
import com.amazon.slate.partnerbookmarks.DefaultBookmarksProvider;
import com.amazon.slate.partnerbookmarks.SlatePartnerBookmarksShim;
import com.amazon.slate.readinglist.ReadingListCountObserver;
import com.amazon.slate.settings.AccessibilityPreferencesObserver;
import com.amazon.slate.settings.SlatePrefServiceBridge;
import com.amazon.slate.sidepanel.LeftPanel;
import com.amazon.slate.tab.IncognitoTabRestoreController;
import com.amazon.slate.versioning.VersioningHelper;
import com.amazon.slate.whatsnew.WhatsNewDialog;

import java.util.HashMap;
import java.util.Map;

import org.chromium.base.ContextUtils;
import org.chromium.base.Log;
import org.chromium.base.VisibleForTesting;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.IntentHandler;
import org.chromium.chrome.browser.IntentHandlerDecorator;
import org.chromium.chrome.browser.appmenu.AppMenuPropertiesDelegate;
import org.chromium.chrome.browser.bookmarks.BookmarkBridge;
import org.chromium.chrome.browser.compositor.layouts.OverviewModeBehavior;
import org.chromium.chrome.browser.device.DeviceClassManager;
import org.chromium.chrome.browser.incognito.IncognitoNotificationManager;
import org.chromium.chrome.browser.metrics.UmaUtils;
import org.chromium.chrome.browser.offlinepages.OfflinePageBridge;
import org.chromium.chrome.browser.pageinfo.WebsiteSettingsPopup;
import org.chromium.chrome.browser.partnercustomizations.HomepageManager;
import org.chromium.chrome.browser.preferences.PrefServiceBridge;
import org.chromium.chrome.browser.preferences.privacy.PrivacyPreferencesManager;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.search_engines.TemplateUrlService;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.EmptyTabModelObserver;
import org.chromium.chrome.browser.tabmodel.SlateTabModelSelector;
import org.chromium.chrome.browser.tabmodel.ChromeTabCreator;
import org.chromium.chrome.browser.tabmodel.TabCreator;
import org.chromium.chrome.browser.tabmodel.TabList;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModel.TabLaunchType;
import org.chromium.chrome.browser.tabmodel.TabModelObserver;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorTabObserver;
import org.chromium.chrome.browser.toolbar.top.ToolbarControlContainer;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager$SnackbarController;
import org.chromium.chrome.browser.util.IntentUtils;
import org.chromium.content.browser.ContentVideoView;
import org.chromium.content.browser.ContentViewCore;
import org.chromium.chrome.browser.crypto.CipherFactory;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.WebContents;

/**
 * Slate main activity, that uses Composited UI
 */
public class CompositedSlateActivity extends ChromeTabbedActivity implements FindToolbarShowableActivity,
     OfflinePageProvider, TabActionHandler, FeedbackInstantiator, OverviewModeBehavior.OverviewModeObserver {

    public final static String INTENT_EXTRA_TEST_RENDER_PROCESS_LIMIT = "render_process_limit";

    /**
     * Maps menu and keyboard action ids to the Runnable that performs each one.
     * ActionMap.createActionMap fills it in initializeSlateUI, and it stays null until then, so
     * onMenuOrKeyboardAction reports every id as unhandled before native initialization has
     * finished.
     */
    @VisibleForTesting
    protected Map<Integer, Runnable> mActionMap;

    /**
     * Filled lazily by checkParentalControls from FireOsUtilities, unless a test has already
     * injected one through setParentalControlsStrategyForTesting.
     */
    private ParentalControlsStrategy mParentalControlsStrategy;
    /**
     * Set in finishNativeInitialization for the original profile and null before that.
     * recordStartupMetrics checks it for null, and getOfflinePageBridge can return null early in
     * startup.
     */
    private OfflinePageBridge mOfflinePageBridge;
    /**
     * Created only in finishNativeInitialization, and only when the FireOsUtilities device check
     * passes, so it is null on other devices. migrateFromCloud9 and onDestroyInternal both check
     * it for null before using it.
     */
    private SlateMapClient mSlateMapClient;

    /**
     * Owned by this activity: created in finishNativeInitialization and destroyed and cleared in
     * onDestroyInternal. Meanwhile it is shared with the bookmarks migrator, the backup observer
     * and the bookmark count recorder.
     */
    private BookmarkBridge mBookmarkBridge;

    /**
     * True when startup already has a tab to show. That means the current model is non-empty,
     * restored tabs are pending, or the launch intent took effect. createInitialTab opens a
     * homepage tab only when this is false.
     */
    private boolean mCreatedTabOnStartup = false;
    /**
     * Result of handing the launch intent to the IntentHandlerDecorator in initializeState. It is
     * one of the three inputs to mCreatedTabOnStartup.
     */
    private boolean mIntentWithEffect = false;

    /**
     * Set at the very start of onPauseWithNative and cleared at the end of onResumeWithNative, so
     * isPaused reads true during both transitions.
     */
    private boolean mPaused = false;

    private IncognitoTabRestoreController mIncognitoTabRestoreController;

    /**
     * Built on the first key event that is not one of the excluded TV and receiver keys, not at
     * startup.
     */
    private CompositedKeyboardEventHandler mKeyboardHandler;
    private boolean mChromeMetricsInitialized = false;

    /**
     * Attached to every tab model in initializeCompositor. It keeps a regular tab open when the
     * last one closes and shows a toast for tabs opened in the background by long-press.
     */
    private TabModelObserver mTabModelObserver;
    /**
     * Selector-wide tab observer built in createTabModelSelectorImpl. It tracks the first page
     * load for start-up timing and installs the cloud browse observer on regular tabs.
     */
    private TabModelSelectorTabObserver mTabModelSelectorTabObserver;

    /**
     * Registered on each resume, then unregistered and set to null on each pause, so
     * getSnackbarReceiver returns null while the activity is paused.
     */
    private SnackbarReceiver mSnackbarReceiver;

    private static final String TAG = "CompositedSlateActivity";

    /**
     * Created in recordStartupMetrics during deferred startup, so it is null before that. Resume,
     * pause and destroy forward to it only when it has been set.
     */
    private SlateMetricsFindToolbarObserver mMetricsFindToolbarObserver;

    /**
     * @param parentalControlsStrategy Parental controls strategy to use.
     * If not set, activity creates its own strategy.
     */
    @VisibleForTesting
    public void setParentalControlsStrategyForTesting(ParentalControlsStrategy parentalControlsStrategy) {
        mParentalControlsStrategy = parentalControlsStrategy;
    }

    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void initializeCompositor() {
        super.initializeCompositor();

        mTabModelObserver = new EmptyTabModelObserver() {
            @Override
            public void willCloseTab(Tab tab, boolean animate) {
                // Runs before the tab is removed, so a count of 1 means the regular model is about
                // to become empty. Incognito closes are excluded, so closing the last private tab
                // never spawns a regular one from here.
                if (!tab.isIncognito() && mTabModelSelectorImpl.getModel(false).getCount() == 1) {
                    // User is closing last regular tab, replace it with a new one.
                    openNewTab();
                }
            }
            @Override
            public void didAddTab(Tab tab, TabLaunchType type) {
                // Show toast for background tabs on non-animation devices.
                if (type == TabLaunchType.FROM_LONGPRESS_BACKGROUND
                    && !DeviceClassManager.enableAnimations(getApplicationContext())) {
                    Toast.makeText(getBaseContext(), R.string.open_in_new_tab_toast,
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Registers one shared observer on each model, both regular and incognito. The checks
        // inside the observer tell the two apart.
        for (TabModel model : mTabModelSelectorImpl.getModels()) {
            model.addObserver(mTabModelObserver);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The parent receives the normalized copy, but the launch metric below reads the action
        // from the intent as it was delivered.
        Intent mutatedIntent = IntentInterceptor.normalizeIntent(intent);
        super.onNewIntent(mutatedIntent);
        // Reports the launch trigger with the intent's action string, or with null when no intent
        // was delivered.
        BrowserStartMetrics browserStartMetrics = new BrowserStartMetrics();
        if (intent != null) {
            browserStartMetrics.reportLaunchTriggered(intent.getAction());
        } else {
            browserStartMetrics.reportLaunchTriggered(null);
        }
    }

    @Override
    public void finishNativeInitialization() {
        WhatsNewDialog.tryShow(this);

        super.finishNativeInitialization();

        // Must follow super, because it casts getToolbarManager().getToolbar() to
        // SlateToolbarLayout, and that toolbar only exists after initializeToolbar has swapped in
        // SlateToolbarManager.
        initializeSlateUI();

        SlatePartnerBookmarksShim.kickOffReading(getContext());

        // Binds both bridges to the original profile even when incognito is selected, so bookmarks
        // and offline pages always belong to the regular profile.
        Profile profile = Profile.getLastUsedProfile().getOriginalProfile();
        mOfflinePageBridge = OfflinePageBridge.getForProfile(profile);
        mBookmarkBridge = new BookmarkBridge(profile);

        boolean isOnAmazonDevice = FireOsUtilities.isOnAmazonDevice();
        if (isOnAmazonDevice) {
            // Created before migrateFromCloud9 because the bookmarks migration asks this client
            // for its account manager.
            mSlateMapClient = new SlateMapClient(this);
            mSlateMapClient.initialize();
        }

        // Runs only after both bridges and the map client are set, because the bookmark and
        // reading list migrators receive mBookmarkBridge and mOfflinePageBridge directly.
        migrateFromCloud9();

        if (isOnAmazonDevice) {
            SlateServices.getParentMonitoringService().initialize(this);
        }

        // Sets a static flag on the parent's popup class, so it affects every page info popup in
        // the process, not just this activity.
        WebsiteSettingsPopup.sDisableSSLDetails = true;

        AccessibilityPreferencesObserver.getInstance()
                .initialize(getContext(), SlatePrefServiceBridge.getInstance());

        // Paired with destroy() on the same service in onDestroyInternal.
        DownloadManagerService.getDownloadManagerService(this).initialize();

        // Checked before updateVersioningInformation runs below. The value 4 is the one
        // recordBrowsingDataDeletionTimePeriod reports as "Everything".
        if (!VersioningHelper.hasRunSinceMajorVersion(this, 50)) {
            // Default the browsing data deletion period to "Everything".
            PrefServiceBridge.getInstance().setBrowsingDataDeletionTimePeriod(4);
        }
        VersioningHelper.updateVersioningInformation(this);
    }

    @Override
    protected void onDeferredStartup() {
        super.onDeferredStartup();
        // Turns on metrics recording and reporting only after the parent's deferred startup, not
        // during the critical startup path.
        enableChromeMetrics();

        Metrics.notifyNativeLibrariesInitialized();
        Experiments.notifyNativeLibrariesInitialized();

        // Null only when finishNativeInitialization has not run or the activity was destroyed; the
        // backup bookmark observer is then skipped.
        if (mBookmarkBridge != null) {
            mBookmarkBridge.addObserver(new BackupBookmarkModelObserver(this));
        }

        PreferencesBackupObserver.addPrefObservers(this);

        // Recorded last, after the backup observers are attached.
        recordStartupMetrics();
    }
    /**
     * Called only from onDeferredStartup. Each step is independent, and the bridges and the find
     * toolbar manager are checked for null because they may not have been set up.
     */
    private void recordStartupMetrics() {
        recordBrowsingDataDeletionTimePeriod();
        BackupMetricsReporter.reportMetrics(getApplicationContext());
        PreferencesMetrics.getInstance().reportPreferencesMetrics(this);
        PreferencesMetrics.getInstance().reportSearchEngineMetric();

        // Gated on the offline page bridge, although the count observer reads from
        // ReadingListBridge.get() rather than from that bridge.
        if (mOfflinePageBridge != null) {
            new ReadingListCountObserver(ReadingListBridge.get()).initialize();
        }

        if (mBookmarkBridge != null) {
            // Counting is deferred until the bookmark model has loaded, and the results are
            // reported under the "Bookmark" metric prefix.
            mBookmarkBridge.runAfterBookmarkModelLoaded(new BookmarkCountRecorder(new ChromiumBookmarkModelAdapter(),
                    MetricReporter.withPrefixes("Bookmark")));
        }

        // SlateApplication may return null here; the activity is attached only when a memory
        // metrics observer exists.
        MemoryMetrics memoryMetrics = SlateApplication.getMemoryMetricsObserver();
        if (memoryMetrics != null) {
            memoryMetrics.setActivity(this);
        }

        // The observer is created even when mFindToolbarManager is null. Resume, pause and destroy
        // still reach it then, but it receives no find toolbar events.
        mMetricsFindToolbarObserver = new SlateMetricsFindToolbarObserver();
        if (mFindToolbarManager != null) {
            mFindToolbarManager.addObserver(mMetricsFindToolbarObserver);
        }
    }

    private void initializeSlateUI() {
        // Home loads the native new tab page into the current tab instead of opening a new tab,
        // and does nothing when there is no tab.
        View.OnClickListener homeClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tab tab = getActivityTab();
                if (tab != null) {
                    tab.loadUrl(new LoadUrlParams("chrome-native://newtab/"));
                }
            }
        };
        // Back does nothing when there is no active tab or the tab has no history to go back to.
        View.OnClickListener backClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tab tab = getActivityTab();
                if (tab != null && tab.canGoBack()) {
                    tab.goBack();
                }
            }
        };
        View.OnClickListener leftPanelClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
            }
        };
        // The cast requires the toolbar created by SlateToolbarManager in initializeToolbar.
        SlateToolbarLayout toolbar = (SlateToolbarLayout) getToolbarManager().getToolbar();
        toolbar.setHomeClickHandler(homeClickHandler);
        toolbar.setBackClickHandler(backClickHandler);
        toolbar.setLeftPanelClickHandler(leftPanelClickHandler);

        // Same launch metric as in onNewIntent, here for the intent that started the activity.
        BrowserStartMetrics browserStartMetrics = new BrowserStartMetrics();
        Intent intent = getIntent();
        if (intent != null) {
            browserStartMetrics.reportLaunchTriggered(intent.getAction());
        } else {
            browserStartMetrics.reportLaunchTriggered(null);
        }
        // Left Panel
        mActionMap = ActionMap.createActionMap(this);
        // The map is built just before LeftPanel.setUp, so the panel and onMenuOrKeyboardAction
        // share the same Runnables. The panel starts with the current incognito selection.
        LeftPanel.setUp(this, getTabModelSelector(), mActionMap,
                getTabModelSelector().isIncognitoSelected(),
                findViewById(R.id.slate_left_panel_button));

        // Marked only after the toolbar click handlers and the left panel are in place.
        SlateToolbarCommon.markNativeInitialized();
    }

    /** The browser's window (main) sits in this activity's drawer beside its left panel. */
    @Override
    public void setContentView(int layoutResId) {
        // Only a request for R.layout.main is swapped for R.layout.composited_main; every other
        // layout id passes through unchanged.
        super.setContentView(layoutResId == R.layout.main ? R.layout.composited_main : layoutResId);
    }

    private void openDrawer() {
        // Requires drawer_layout from the composited layout, so a null result from findViewById
        // would fail on the next line.
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.openDrawer(Gravity.LEFT);
        // Any visible overview is hidden without animation as the drawer opens.
        if (isInOverviewMode()) {
            mLayoutManager.hideOverview(false);
        }
    }

    private void enableChromeMetrics() {
        Boolean.valueOf(mChromeMetricsInitialized);
        // Every call forces usage and crash reporting, crash upload, the cellular experiment and
        // metrics reporting on, whatever the user's earlier settings were.
        mChromeMetricsInitialized = true;
        ChromeMetrics.getInstance(this).startMetricsRecording();
        PrivacyPreferencesManager.getInstance(this).setUsageAndCrashReporting(true);
        PrivacyPreferencesManager.getInstance(this).enablePotentialCrashUploading();
        PrivacyPreferencesManager.getInstance(this).setCellularExperiment(true);
        PrefServiceBridge.getInstance().setMetricsReportingEnabled(true);
    }

    private void checkParentalControls() {
        // Lazily resolves the strategy on the first resume unless a test has already set one.
        if (mParentalControlsStrategy == null) {
            mParentalControlsStrategy = FireOsUtilities.getParentalControlsStrategy(this);
        }
        // When the browser is blocked, the dialog is shown and finish() is requested. finish()
        // does not return early, so onResumeWithNative goes on with its remaining steps.
        if (mParentalControlsStrategy.isBrowserBlocked()) {
            mParentalControlsStrategy.showBrowserBlockedDialog();
            finish();
        }
    }

    @Override
    public void onResumeWithNative() {
        super.onResumeWithNative();
        checkParentalControls();

        // Paired with saveState in onPauseWithNative on the same lazily created controller.
        getIncognitoTabRestoreController().reset();

        // A new receiver with no-op callbacks is built on every resume; onPauseWithNative
        // unregisters it and drops the reference.
        mSnackbarReceiver = new SnackbarReceiver(
                getSnackbarManager(), new SnackbarManager$SnackbarController() {
                    @Override
                    public void onAction(Object actionData) {}

                    @Override
                    public void onDismissNoAction(Object actionData) {}
                });
        mSnackbarReceiver.registerReceiver(this);
        // Re-syncs caption settings on every resume, so changes made in system settings while
        // paused reach the open tabs.
        updateClosedCaptionSettings();

        // Cleared only after all resume work is done.
        mPaused = false;

        if (mMetricsFindToolbarObserver != null) {
            mMetricsFindToolbarObserver.onResume();
        }
    }

    @Override
    public void onPauseWithNative() {
        // Set before super so the activity already reports itself paused while the parent's pause
        // work runs.
        mPaused = true;
        super.onPauseWithNative();

        // Records whether incognito was selected, using the controller backed by the app's shared
        // preferences.
        getIncognitoTabRestoreController().saveState(
                mTabModelSelectorImpl.isIncognitoSelected());

        // The video view is looked up again and null-checked, because isFullscreenVideoPlaying and
        // this lookup are separate calls.
        if (isFullscreenVideoPlaying()) {
            ContentVideoView videoView = ContentVideoView.getContentVideoView();
            if (videoView != null) videoView.exitFullscreen(false);
        }

        if (mSnackbarReceiver != null) {
            mSnackbarReceiver.unregisterReceiver(this);
            mSnackbarReceiver = null;
        }

        Tab tab = getActivityTab();
        // Adds a count of 1 under UserBehavior when the activity pauses on the start page. The
        // prefix match also covers start page URLs with extra path or query text.
        if (tab != null && tab.getUrl().getSpec().startsWith("chrome://start-page/")) {
            Metrics metrics = Metrics.newInstance("UserBehavior");
            metrics.addCount("PauseWithActiveStartPage", 1.0, Unit.NONE, 1);
            metrics.close();
        }

        if (mMetricsFindToolbarObserver != null) {
            mMetricsFindToolbarObserver.onPause();
        }
    }

    @Override
    public ChromeTabCreator getTabCreator(boolean incognito) {
        // Narrows the parent's creator type. The assert only fires when assertions are enabled;
        // otherwise a creator of another type fails at the cast.
        TabCreator rawTabCreator = super.getTabCreator(incognito);
        assert rawTabCreator instanceof ChromeTabCreator;
        return (ChromeTabCreator) rawTabCreator;
    }

    @Override
    public ChromeTabCreator getCurrentTabCreator(){
        TabCreator rawTabCreator = super.getCurrentTabCreator();
        assert rawTabCreator instanceof ChromeTabCreator;
        return (ChromeTabCreator) rawTabCreator;
    }

    @Override
    public void addOrEditBookmark(Tab tabToBookmark) {
        // Acts on getActivityTab() rather than on the tabToBookmark argument, and attributes the
        // toggle to the URL bar.
        new ToggleBookmarkAction(getActivityTab(), SlateActionSource.URL_BAR).run();
    }

    @Override
    public void initializeState() {
        // Restores the cipher keys from the controller's saved bundle before any tab state is
        // read.
        CipherFactory.getInstance().restoreFromBundle(
                getIncognitoTabRestoreController().getCipherKeysBundle());
        // Call early since getSavedInstanceState() will clear the data once called.
        Bundle savedInstanceState = getSavedInstanceState();
        resetSavedInstanceState();

        // When incognito tabs are not to be restored, their encrypted state is cleared before the
        // parent loads tab state.
        if (!getIncognitoTabRestoreController().shouldRestoreIncognitoTabs())
            getTabModelSelector().clearEncryptedState();

        migrateTabsFromCloud9(); // NOTE: Must occur before super.initializeState()

        // Prevent super from handling the intent which in the case of Chrome starts tab loads.
        Intent intent = getIntent();
        // With no intent set, super.initializeState restores tabs without acting on the launch
        // intent. The intent is put back right after so getIntent() still returns it, and it is
        // then processed below through the decorator instead.
        setIntent(null);
        super.initializeState();
        setIntent(intent);

        // Built on each initializeState call and used only for the launch intent below.
        final IntentHandlerDecorator mIntentHandlerDecorator = new IntentHandlerDecorator(mIntentHandler);
        // Only do this prior to Activity recreation. After the system reloads the Activity, it
        // will call onNewIntent() with all the intents (such as the original MAIN intent) that
        // came earlier, but we only want to process the most recent intent.
        if (savedInstanceState == null && intent != null) {
            try {
                // An intent the handler ignores leaves mIntentWithEffect false. Any exception from
                // handling it is logged with only the exception's class name, and startup
                // continues.
                if (!mIntentHandler.shouldIgnoreIntent(this, intent)) {
                    mIntentWithEffect = mIntentHandlerDecorator.onNewIntent(this, intent);
                }
            } catch (Exception e) {
                Log.e(TAG, "Invalid intent received. Skipping. Type: " +
                        e.getClass().getName());
                e.getMessage();
            }
        }

        // Set this after deciding whether or not to create a Tab in order to prevent
        // RestoreState from immediately creating a NewTab.
        mCreatedTabOnStartup = getCurrentTabModel().getCount() > 0
                || mTabModelSelectorImpl.getRestoredTabCount() > 0
                || mIntentWithEffect;

    }

    @Override
    public void createInitialTab() {
        // Opens the homepage or start page only when initializeState found no existing tab,
        // restored tab or effective intent.
        if (!mCreatedTabOnStartup) {
            openNewTab();
        }
    }

    @Override
    protected void initializeToolbar() {
        super.initializeToolbar();
        // Replaces the toolbar manager the parent just created. getToolbarManager casts to
        // SlateToolbarManager, so this must happen before anything calls it.
        ToolbarControlContainer toolbarContainer = (ToolbarControlContainer) findViewById(
                R.id.control_container);
        mToolbarManager = new SlateToolbarManager(
                this, toolbarContainer, getAppMenuHandler(), getAppMenuPropertiesDelegate(),
                getCompositorViewHolder().getInvalidator());
    }

    /**
     * Records the user's setting for how far back to delete browsing data.
     */
    @VisibleForTesting
    public void recordBrowsingDataDeletionTimePeriod() {
        // Maps the stored period 0 to 4 onto a histogram name suffix. For example, 2 records a
        // count of 1 in StartupMetrics.HistoryDeletionPeriod_LastWeek; any other value, such as 5
        // or -1, is only logged as an error.
        int historyDeletionPeriod = PrefServiceBridge.getInstance().getBrowsingDataDeletionTimePeriod();

        String historyDeletionPerdiodName = null;

        if (historyDeletionPeriod == 0) {
            historyDeletionPerdiodName = "LastHour";
        }
        if (historyDeletionPeriod == 1) {
            historyDeletionPerdiodName = "LastDay";
        }
        if (historyDeletionPeriod == 2) {
            historyDeletionPerdiodName = "LastWeek";
        }
        if (historyDeletionPeriod == 3) {
            historyDeletionPerdiodName = "FourWeeks";
        }
        if (historyDeletionPeriod == 4) {
            historyDeletionPerdiodName = "Everything";
        }

        if (historyDeletionPerdiodName != null) {
            RecordHistogram.recordCount100Histogram(
                    "StartupMetrics.HistoryDeletionPeriod_" + historyDeletionPerdiodName, 1);
        } else {
            Log.e(TAG, "HistoryDeletionPeriod at invalid value! Was " + historyDeletionPeriod);
        }
    }

    private void openNewTab() {
        // Uses the start page when HomepageManager returns null or an empty string. The tab always
        // goes to the regular model through getTabCreator(false).
        String url = HomepageManager.getHomepageUri(getApplicationContext());
        if (TextUtils.isEmpty(url)) {
            url = "chrome://start-page/";
        }
        getTabCreator(false).createNewTab(
                new LoadUrlParams(url), TabLaunchType.FROM_CHROME_UI, null);
    }

    @Override
    public void preInflationStartup() {
        super.preInflationStartup();
        AwsCredentialsBridge.setAwsCredentialsManagerFactory(new CognitoCredentialsManagerFactory());

        // Turns incognito notifications off through a static flag before the layout is inflated.
        IncognitoNotificationManager.sDisableNotifications = true;
    }

    private IncognitoTabRestoreController getIncognitoTabRestoreController() {
        // Created on first use from the app's shared preferences. createTabModelSelectorImpl and
        // initializeState reach it before the first resume, so it cannot rely on
        // onResumeWithNative having run.
        if (mIncognitoTabRestoreController == null) {
            mIncognitoTabRestoreController =
                    new IncognitoTabRestoreController(ContextUtils.getAppSharedPreferences());
        }
        return mIncognitoTabRestoreController;
    }

    @Override
    public void postInflationStartup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // report activity has finished drawing
            super.reportFullyDrawn();
        }
        super.postInflationStartup();
        migrateCookiesFromCloud9(); // NOTE: Must occur before native initialization

        // Slate customizations
        ShareController.getInstance().setContext(getContext());
        // Bookmark edit dialogs are shown with this activity's fragment manager.
        EditBookmarkDialogHelper.setFragmentManager(getFragmentManager());
    }

    @Override
    public void createTabModelSelectorImpl(Bundle savedInstanceState) {
        // Read before the selector exists. When true, the incognito model is selected before the
        // selector is handed to setTabModelSelector.
        boolean startIncognito = getIncognitoTabRestoreController().shouldRestoreIncognitoTabs();
        // The selector receives an exit-private-browsing action tagged with the CLOSE_LAST_TAB
        // path.
        mTabModelSelectorImpl = new SlateTabModelSelector(this, 0, getWindowAndroid(),
                TogglePrivateBrowsingAction.createExitPrivateBrowsingAction(this, this,
                        TogglePrivateBrowsingAction.ExitPath.CLOSE_LAST_TAB));
        mTabModelSelectorTabObserver = new TabModelSelectorTabObserver(mTabModelSelectorImpl) {
            private boolean mIsFirstPageLoadStart = true;
            @Override
            public void onPageLoadStarted(Tab tab, String url) {
                // The first page load start leaves the running-application-start flag untouched;
                // every later one clears it, so only the first load counts toward application
                // start.
                if (!mIsFirstPageLoadStart) {
                    UmaUtils.setRunningApplicationStart(false);
                } else {
                    mIsFirstPageLoadStart = false;
                }
            }
            @Override
            public void onContentChanged(Tab tab) {
                // Only regular tabs get the cloud browse web contents observer, and it is applied
                // again on every content change.
                if (!tab.isIncognito()) {
                    CloudBrowseWebContentsConfigurator.initCloudBrowseWebContentsObserver(tab.getWebContents());
                }
            }
        };
        if (startIncognito) mTabModelSelectorImpl.selectModel(true);
        setTabModelSelector(mTabModelSelectorImpl);
    }

    @Override
    public boolean onMenuOrKeyboardAction(int id, boolean fromMenu) {
        boolean handled = false;
        // Returns false for ids missing from the map and for every id before initializeSlateUI
        // builds the map, so the caller can fall back to its own handling.
        if (mActionMap != null) {
            if (mActionMap.containsKey(id)) {
                mActionMap.get(id).run();
                handled = true;
            }
        }
        return handled;
    }

    @Override
    protected IntentHandler.IntentHandlerDelegate createIntentHandlerDelegate() {
        return new CompositedSlateIntentHandlerDelegate();
    }

    @Override
    public void onDestroyInternal() {
        // Make sure we destroy mSlateMapClient.
        if (mSlateMapClient != null) {
            // Destroys and clears the map client that finishNativeInitialization created.
            mSlateMapClient.destroy();
            mSlateMapClient = null;
        }

        if (mBookmarkBridge != null) {
            mBookmarkBridge.destroy();
            mBookmarkBridge = null;
        }

        // Slate-owned resources are released before super tears down the rest of the activity.
        SearchBoxBridge.onActivityDestroy();
        DownloadManagerService.getDownloadManagerService(this).destroy();

        if (mMetricsFindToolbarObserver != null) {
            mMetricsFindToolbarObserver.onDestroy();
            mMetricsFindToolbarObserver = null;
        }

        super.onDestroyInternal();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // The listed TV, set-top box and receiver keys skip every handler and return false,
        // leaving them to the system.
        switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_TV:
            case KeyEvent.KEYCODE_WINDOW:
            case KeyEvent.KEYCODE_GUIDE:
            case KeyEvent.KEYCODE_DVR:
            case KeyEvent.KEYCODE_TV_POWER:
            case KeyEvent.KEYCODE_TV_INPUT:
            case KeyEvent.KEYCODE_STB_POWER:
            case KeyEvent.KEYCODE_STB_INPUT:
            case KeyEvent.KEYCODE_AVR_POWER:
            case KeyEvent.KEYCODE_AVR_INPUT:
                break;
            default:
                if (mKeyboardHandler == null) {
                    mKeyboardHandler = new CompositedKeyboardEventHandler(this);
                }
                // HANDLED_CONSUMED returns true, UNHANDLED_RETURN_TO_ANDROID returns false without
                // asking the parent, and any other result defers to super. mUIInitialized tells
                // the handler whether the UI can be used yet.
                switch (mKeyboardHandler.onDispatchKeyEvent(event, mUIInitialized)) {
                    case HANDLED_CONSUMED:
                        handled = true;
                        break;
                    case UNHANDLED_RETURN_TO_ANDROID:
                        break;
                    default:
                        handled = super.dispatchKeyEvent(event);
                        break;
                }
                break;
        }
        return handled;
    }

    protected void migrateCookiesFromCloud9() {
        // Migration errors are logged through Log.wtf with a sanitized exception and swallowed, so
        // startup goes on without migrated cookies.
        try {
            new CookiesMigrator(this).migrate();
        } catch (Exception e) {
            Log.wtf(TAG, "Unexpected error occurred during cookies migration",
                    ExceptionSanitizer.filter(e));
        }
    }

    protected void migrateTabsFromCloud9() {
        try {
            // Each migrated URL is launched in whichever model is currently selected, as a
            // FROM_RESTORE tab.
            new OpenTabsMigrator(
                    this,
                    getTabModelSelector(),
                    new PreSlateTabRestorer() {
                        @Override
                        public Tab migrateTab(String url, boolean incognito, boolean isSelected) {
                            Boolean.valueOf(incognito);
                            Boolean.valueOf(getCurrentTabModel().isIncognito());
                            return getCurrentTabCreator().launchUrl(url, TabLaunchType.FROM_RESTORE);
                        }
                    }
            ).migrate();
        } catch (Exception e) {
            Log.wtf(TAG, "Unexpected error occurred during pre-slate open tabs importation",
                    ExceptionSanitizer.filter(e));
        }
    }

    /**
     * Bookmarks, reading list, preferences, downloads and autofill profiles each migrate in their
     * own try block, so a failure in one does not stop the rest.
     */
    protected void migrateFromCloud9() {
        FireOsUtilities.isOnAmazonDevice();
        SharedPreferences preferences = ContextUtils.getAppSharedPreferences();
        // Bookmarks
        try {
            // Without the map client or its account manager, the bookmarks migrator receives a
            // null default bookmarks provider.
            SlateMAPAccountManager accountManager = null;
            if (mSlateMapClient != null) {
                accountManager = mSlateMapClient.getSlateAccountManager();
            }
            DefaultBookmarksProvider defaultBookmarksProvider = null;
            if (accountManager != null) {
                defaultBookmarksProvider = new DefaultBookmarksProvider(accountManager);
            }
            new BookmarksMigrator(preferences, defaultBookmarksProvider).migrate(this, mBookmarkBridge);
        } catch (Exception e) {
            Log.wtf(TAG, "Unexpected error occurred during bookmarks migration",
                    ExceptionSanitizer.filter(e));
        }

        // Reading list
        try {
            new ReadingListMigrator(preferences).migrate(this, mOfflinePageBridge);
        } catch (Exception e) {
            Log.wtf(TAG, "Unexpected error occurred during reading list migration",
                    ExceptionSanitizer.filter(e));
        }

        // Preferences
        try {
            new PreferenceMigrator().migrate();
        } catch (Exception e) {
            Log.wtf(TAG, "Unexpected error occurred during preference migration", ExceptionSanitizer.filter(e));
        }

        // Downloads
        try {
            new DownloadsMigrator(this).migrate();
        } catch (Exception e) {
            Log.wtf(TAG, "Unexpected error occurred during downloads importation from" +
                    " platform", ExceptionSanitizer.filter(e));
        }

        // Autofill profiles
        try {
            new AutofillProfilesMigrator().migrate();
        } catch (Exception e) {
            Log.wtf(TAG, "Unexpected error occurred while migrating autofill profiles",
                    ExceptionSanitizer.filter(e));
        }
    }

    /**
     * Modify the menu before showing it.
     * @param menu The {@link Menu} to modify.
     */
    @Override
    public void prepareMenu(Menu menu) {
        // On tablets only the private browsing item for the opposite mode is shown and both new
        // tab items are hidden. On other devices both private browsing items are hidden and the
        // new tab items are left as they are.
        if (isTablet()) {
            boolean isIncognito = mTabModelSelectorImpl.isIncognitoSelected();
            menu.findItem(R.id.start_private_browsing_menu_id).setVisible(!isIncognito);
            menu.findItem(R.id.end_private_browsing_menu_id).setVisible(isIncognito);
            menu.findItem(R.id.new_tab_menu_id).setVisible(false);
            menu.findItem(R.id.new_incognito_tab_menu_id).setVisible(false);
        } else {
            menu.findItem(R.id.start_private_browsing_menu_id).setVisible(false);
            menu.findItem(R.id.end_private_browsing_menu_id).setVisible(false);
        }
    }

    @Override
    public Tab openNewTab(String url, TabLaunchType tabLaunchType) {
        // Launches in the currently selected model, regular or incognito.
        return getCurrentTabCreator().launchUrl(url, tabLaunchType);
    }

    @Override
    public Tab openUrl(String url, int pageTransitionType, TabLaunchType tabLaunchType) {
        // Reuses the current tab when there is one, and pageTransitionType applies only there.
        // tabLaunchType is used only when no tab exists and a new one is opened.
        Tab currentTab = getActivityTab();
        if (currentTab != null) {
            LoadUrlParams loadUrlParams = new LoadUrlParams(url, pageTransitionType);
            currentTab.loadUrl(loadUrlParams);
        } else
            currentTab = openNewTab(url, tabLaunchType);
        return currentTab;
    }


    @Override
    public void showFindInPageToolbar() {
        mFindToolbarManager.showToolbar();
    }

    @Override
    public void hideFindInPageToolbar() {
        mFindToolbarManager.hideToolbar();
    }

    @Override
    public void closeAllTabs() {
        mTabModelSelectorImpl.closeAllTabs();
    }

    @Override
    public void toggleTabSwitcher() {
        // No tab switcher to toggle in Slate
    }
    @Override
    public void showTabSwitcher() {
        // No tab switcher to show in Slate
    }
    @Override
    public void hideTabSwitcher() {
        // No tab switcher to hide in Slate
    }
    @Override
    public boolean isTabSwitcherVisible() {
        return false; // By definition, tab switcher is never visible in Slate
    }

    @Override
    public SlateTabModelSelector getTabModelSelector() {
        // The cast relies on createTabModelSelectorImpl or the test setter having stored a
        // SlateTabModelSelector.
        return (SlateTabModelSelector) mTabModelSelectorImpl;
    }

    @VisibleForTesting
    public void setTabModelSelectorForTesting(SlateTabModelSelector tabModelSelector) {
        mTabModelSelectorImpl = tabModelSelector;
    }

    @Override
    public Tab openNewTab(TabLaunchType tabLaunchType) {
        // Always opens the start page, never the configured homepage, unlike the private
        // openNewTab.
        Tab foo = openNewTab("chrome://start-page/", tabLaunchType);
        return foo;
    }

    @Override
    public SlateToolbarManager getToolbarManager() {
        return (SlateToolbarManager) super.getToolbarManager();
    }

    @Override
    public Map<String, String> getExtraFeedbackData() {
        Map<String, String> extraFeedbackData = new HashMap<String, String>();
        // Feedback includes the current tab's URL and whether private browsing is selected, both
        // stored as strings.
        extraFeedbackData.put("url", mTabModelSelectorImpl.getCurrentTab().getUrl().getSpec());
        extraFeedbackData.put("private_browsing",
                String.valueOf(mTabModelSelectorImpl.isIncognitoSelected()));
        return extraFeedbackData;
    }

    @Override
    protected int getAppMenuLayoutId() {
        return R.menu.overflow_menu;
    }

    @Override
    public AppMenuPropertiesDelegate createAppMenuPropertiesDelegate() {
        return new CompositedSlateAppMenuPropertiesDelegate(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public OfflinePageBridge getOfflinePageBridge() {
        return mOfflinePageBridge;
    }

    @VisibleForTesting
    SlateMapClient getSlateMapClient() {
        return mSlateMapClient;
    }

    public SnackbarReceiver getSnackbarReceiver() {
        return mSnackbarReceiver;
    }

    private void updateClosedCaptionSettings() {
        // Synchronize FireOS 2 closed caption setting with the system.
        if (FireOsUtilities.isFireOsVersion(2)) {
            FireOs2CaptioningSyncUtils.syncCaptioningSettings();

            // Update all SlateChromeTabs for current caption settings.
            for (TabModel model : getTabModelSelector().getModels()) {
                // Walks each model's comprehensive tab list, and only SlateChromeTab instances get
                // their caption settings refreshed.
                TabList tabList = model.getComprehensiveModel();
                for (int i = 0; i < tabList.getCount(); ++i) {
                    Tab tab = tabList.getTabAt(i);
                    if (tab instanceof SlateChromeTab)
                    ((SlateChromeTab)tab).updateContentViewCloseCaptionSettings();
                }
            }
        }
    }

    public TabActionHandler getTabActionHandler() {
        // Returns this activity, which implements TabActionHandler.
        return CompositedSlateActivity.this;
    }

    protected Tab duplicateCurrentTab() {
        // Opens an empty-URL tab in the current model and copies the source's navigation history
        // into it; goToOffset(0) then reloads the entry at the copied current index. Returns null
        // when there is no active tab or it has no web contents.
        Tab clonedTab = null;
        Tab currentTab = getActivityTab();
        if (currentTab != null) {
            WebContents sourceContents = currentTab.getWebContents();
            if (sourceContents != null) {
                // Create a new tab and copy the navigation history.
                clonedTab = openNewTab("", TabLaunchType.FROM_CHROME_UI);
                WebContents newContents = clonedTab.getWebContents();
                newContents.getNavigationController().copyStateFrom(
                        sourceContents.getNavigationController());
                // Only a reload of the current page is needed to load the current content.
                newContents.getNavigationController().goToOffset(0);
            }
        }
        return clonedTab;
    }

    /**
     * First press of the menu key opens the drawer. When the drawer is already open, it closes the
     * drawer and shows the app menu instead.
     */
    protected void onMenuPressedFromKeyboard() {
        DrawerLayout container = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (container != null) {
            if (!container.isDrawerOpen(Gravity.LEFT)) {
                openDrawer();
            } else {
                container.closeDrawer(Gravity.LEFT);
                showAppMenuForKeyboardEvent();
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        boolean handled = false;
        // Focuses the URL bar only when the UI is ready, the overview is hidden, and this is not a
        // tablet with an empty current model; otherwise returns false.
        if (mUIInitialized
                && !mLayoutManager.overviewVisible()
                && !(isTablet() && getCurrentTabModel().getCount() == 0)) {
            getToolbarManager().setUrlBarFocus(true);
            handled = true;
        }
        return handled;
    }

    protected boolean dismissActionPriorToTabCloseOrBackNavigation() {
        // Returns true when it closes the open drawer or when there is no active tab. Otherwise it
        // hides any text selection bar, leaves tab fullscreen, and returns false. Fullscreen video
        // is exited in every case.
        boolean dismissed = true;

        if (isFullscreenVideoPlaying()) {
            ContentVideoView.getContentVideoView().exitFullscreen(false);
        }
        DrawerLayout container = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (container.isDrawerOpen(Gravity.LEFT)) {
            container.closeDrawer(Gravity.LEFT);
        }
        else {
            // The cast requires the active tab to be a SlateChromeTab.
            SlateChromeTab activeTab = (SlateChromeTab) getActivityTab();
            if (activeTab != null) {
                ContentViewCore contentViewCore = activeTab.getContentViewCore();
                if (contentViewCore != null) {
                    if (contentViewCore.isSelectActionBarShowing())
                        contentViewCore.hideSelectActionMode();
                }
                if (activeTab.isFullscreen())
                    activeTab.exitFullscreen();
                dismissed = false;
            }
        }

        return dismissed;
    }

    protected void closeCurrentTab() {
        Tab currentTab = getActivityTab();
        if (currentTab != null) {
            // Closing the last incognito tab runs the exit-private-browsing action instead of
            // closing it directly. Other closes happen immediately, with no animation and no undo.
            boolean lastIncognitoTab = getCurrentTabModel().isIncognito() &&
                    getCurrentTabModel().getCount() == 1;
            if (lastIncognitoTab) {
                TogglePrivateBrowsingAction.createExitPrivateBrowsingAction(this, this,
                        TogglePrivateBrowsingAction.ExitPath.CLOSE_LAST_TAB).run();
            } else {
                getCurrentTabModel().closeTab(currentTab, false /*animate*/,
                        true /*uponExit*/, false /*canUndo*/);
            }
        }
    }

    @Override
    protected void launchFirstRunExperience() {
        // Nothing
    }

    @Override
    public void refreshSignIn() {
        // Nothing
    }

    @Override
    public boolean isFullscreenVideoPlaying() {
        boolean result = false;
        // The video view counts when it belongs to this activity or to the active tab.
        View contentVideoView = ContentVideoView.getContentVideoView();
        if (contentVideoView != null) {
            Context foundContext = contentVideoView.getContext();
            // && binds tighter than ||, so this reads: the video's context is this activity, or
            // there is an active tab whose content view context matches it.
            result = foundContext == CompositedSlateActivity.this ||
            getActivityTab() != null &&
            foundContext == getActivityTab().getContentViewCore().getContext();
        }
        return result;
    }

    @Override
    protected boolean exitFullscreenIfShowing() {
        // Leaving fullscreen video takes priority; otherwise the parent decides whether anything
        // else is exited.
        boolean exiting = false;
        if (isFullscreenVideoPlaying()) {
            ContentVideoView.getContentVideoView().exitFullscreen(false);
            exiting = true;
        } else
            exiting = super.exitFullscreenIfShowing();
        return exiting;
    }

    @Override
    public boolean handleBackPressed() {
        boolean handled = false;
        if (mUIInitialized) {
            // Each back press is counted once the UI is ready, before deciding how to handle it.
            RecordHistogram.recordCount100Histogram("UserBehavior.BackPressed", 1);
            // The toolbar's back handling is tried first, unless fullscreen video is playing.
            if (!isFullscreenVideoPlaying()
                    && getToolbarManager() != null && getToolbarManager().back()) {
                handled = true;
            } else {
                // For example, a lone incognito tab opened FROM_LINK exits private browsing
                // through the BACK_BUTTON path and returns true, while a lone incognito tab opened
                // FROM_CHROME_UI falls through to super.
                if (getCurrentTabModel() != null
                    && getCurrentTabModel().isIncognito()
                    && getCurrentTabModel().getCount() == 1) {
                    // We create Incognito tabs for external intent calls and the user may
                    // regard backing out of the Chrome app
                    // as desiring to return to the calling application.
                    TabModel.TabLaunchType type = TabModel.TabLaunchType.of(getActivityTab().getLaunchType());

                    if (type == TabLaunchType.FROM_LINK
                            || type == TabLaunchType.FROM_LONGPRESS_FOREGROUND
                            || type == TabLaunchType.FROM_LONGPRESS_BACKGROUND
                            || (type == TabLaunchType.FROM_RESTORE
                            && getActivityTab().getParentId() != Tab.INVALID_TAB_ID)) {
                        handled = true;
                    }
                    if (handled) {
                        TogglePrivateBrowsingAction.createExitPrivateBrowsingAction(this, this,
                                TogglePrivateBrowsingAction.ExitPath.BACK_BUTTON).run();
                        return true;
                    }
                }
                handled = super.handleBackPressed();
            }
        }
        return handled;
    }

    /**
     * Routes URL view and web search intents into this activity's tab creators and
     * TabActionHandler methods.
     */
    public final class CompositedSlateIntentHandlerDelegate implements IntentHandler.IntentHandlerDelegate {
        @Override
        public void processUrlViewIntent(String url, String referer, String headers,
                                         int tabOpenType, String externalAppId,
                                         int tabIdToBringToFront, boolean hasUserGesture,
                                         Intent intent) {
            // Intents that the helper below already turned into a tab skip the normal routing and
            // leave the URL bar focus as it is.
            if (!didHandleAmazonIntent(url, intent)) {
                switch (tabOpenType) {
                // REUSE_APP_ID_MATCHING_TAB_ELSE_NEW_TAB passes forceNewTab false and OPEN_NEW_TAB
                // passes true. Other types only trip the assert when assertions are enabled, and
                // they still clear URL bar focus.
                case IntentHandler.TabOpenType.REUSE_APP_ID_MATCHING_TAB_ELSE_NEW_TAB:
                    launchIntent(url, referer, headers, externalAppId, false, intent);
                    break;
                case IntentHandler.TabOpenType.OPEN_NEW_TAB:
                    launchIntent(url, referer, headers, externalAppId, true, intent);
                    break;
                default:
                    assert false : "Unknown/Unhandled TabOpenType: " + tabOpenType;
                }
                getToolbarManager().setUrlBarFocus(false);
            }
        }

        @Override
        public void processWebSearchIntent(String query) {
            // The query is turned into a URL by the default search engine and always opens in a
            // new tab as FROM_EXTERNAL_APP.
            String resolvedURL = TemplateUrlService.getInstance().getUrlForSearchQuery(query);
            getTabActionHandler().openNewTab(resolvedURL, TabModel.TabLaunchType.FROM_EXTERNAL_APP);
        }

        private void launchIntent(
                String url, String referer, String headers, String externalAppId,
                boolean forceNewTab, Intent intent) {
            // The overview is hidden and toolbar animations finished only once the UI is
            // initialized.
            if (mUIInitialized) {
                mLayoutManager.hideOverview(false);
                getToolbarManager().finishAnimations();
            }

            // Intents from this app's own package open as FROM_LINK in the current model. Others
            // take the external-app path, which carries referer, headers and forceNewTab.
            if (TextUtils.equals(externalAppId, getPackageName())) {
                getCurrentTabCreator().launchUrl(
                        url, TabLaunchType.FROM_LINK, intent, mIntentHandlingTimeMs);
            } else {
                getCurrentTabCreator().launchUrlFromExternalApp(url, referer, headers,
                                                                externalAppId, forceNewTab, intent, mIntentHandlingTimeMs);
            }
        }

        private boolean didHandleAmazonIntent(final String url, Intent intent) {
            // Stamps the receive time onto the intent as an extra before any decision is made.
            intent.putExtra("intentReceivedTime", System.currentTimeMillis());
            boolean isKSOIntent = KSOTabObserver.isKSOIntent(intent);
            // Handled when the create_new_tab extra is true or KSOTabObserver recognizes the
            // intent. Each handled intent opens a new FROM_EXTERNAL_APP tab, on the start page
            // when the URL is empty.
            boolean handled = IntentUtils.safeGetBooleanExtra(intent,
                    "create_new_tab", false) || isKSOIntent;

            if (handled) {
                final Tab tab;
                if (TextUtils.isEmpty(url)) {
                    tab = getTabActionHandler().openNewTab(TabModel.TabLaunchType.FROM_EXTERNAL_APP);
                } else {
                    tab = getTabActionHandler().openNewTab(url, TabModel.TabLaunchType.FROM_EXTERNAL_APP);
                }
                // KSO intents also get a tab observer built from the same intent.
                if (isKSOIntent) {
                    tab.addObserver(KSOTabObserver.createTabObserver(intent));
                }
            }
            return handled;
        }
    }
}
