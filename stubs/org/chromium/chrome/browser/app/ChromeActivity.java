// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.ChromeActivity: the browser activity's
// base. It runs the start-up in the engine's order, synchronously (the native library is not rebuilt, so its
// loading step does nothing): onPreCreate, preInflationStartup, layout inflation, postInflationStartup, then
// the native part: the tab models, initializeCompositor, initializeState, finishNativeInitialization; and
// later the on*WithNative calls with the activity's lifecycle.
package org.chromium.chrome.browser.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.appcompat.app.AppCompatActivity;

import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManagerSupplier;
import org.chromium.chrome.browser.metrics.LegacyTabStartupMetricsTracker;
import org.chromium.chrome.browser.multiwindow.MultiWindowModeStateDispatcherImpl;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.DeferredStartupHandler;
import org.chromium.chrome.browser.back_press.BackPressManager;
import org.chromium.chrome.browser.compositor.CompositorViewHolder;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.keyboard_accessory.ManualFillingComponentSupplier;
import org.chromium.chrome.browser.multiwindow.MultiInstanceManagerImpl;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.profiles.ProfileProvider;
import org.chromium.chrome.browser.share.ShareDelegateSupplier;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab_ui.TabContentManager;
import org.chromium.chrome.browser.tabmodel.TabCreator;
import org.chromium.chrome.browser.tabmodel.TabCreatorManager;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorSupplier;
import org.chromium.chrome.browser.toolbar.ToolbarManager;
import org.chromium.chrome.browser.ui.RootUiCoordinator;
import org.chromium.chrome.browser.ui.appmenu.AppMenuBlocker;
import org.chromium.chrome.browser.ui.appmenu.AppMenuDelegate;
import org.chromium.chrome.browser.ui.appmenu.AppMenuPropertiesDelegate;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager;
import org.chromium.components.browser_ui.edge_to_edge.EdgeToEdgeManager;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.ActivityWindowAndroid;
import org.chromium.ui.base.IntentRequestTrackerImpl;
import org.chromium.ui.modaldialog.ModalDialogManager;

public abstract class ChromeActivity extends org.chromium.chrome.browser.ChromeActivity
        implements TabCreatorManager, AppMenuBlocker, AppMenuDelegate,
        org.chromium.chrome.browser.init.ChromeActivityNativeDelegate {
    public Bundle mSavedInstanceState;
    public ActivityWindowAndroid mWindowAndroid;
    public final IntentRequestTrackerImpl mIntentRequestTracker = new IntentRequestTrackerImpl();
    public final ActivityLifecycleDispatcherImpl mLifecycleDispatcher = new ActivityLifecycleDispatcherImpl();
    public final BackPressManager mBackPressManager = new BackPressManager();
    public final ActivityTabProvider mActivityTabProvider = new ActivityTabProvider();
    public final TabModelSelectorSupplier mTabModelSelectorSupplier = new TabModelSelectorSupplier();
    public final ObservableSupplierImpl mTabCreatorManagerSupplier = new ObservableSupplierImpl();
    public final ObservableSupplierImpl mCompositorViewHolderSupplier = new ObservableSupplierImpl();
    public final ObservableSupplierImpl mTabContentManagerSupplier = new ObservableSupplierImpl();
    public final ObservableSupplierImpl mLayoutManagerSupplier = new ObservableSupplierImpl();
    public final ObservableSupplierImpl mModalDialogManagerSupplier = new ObservableSupplierImpl();
    public final ObservableSupplierImpl mBookmarkManagerOpenerSupplier = new ObservableSupplierImpl();
    public final ObservableSupplierImpl mTabBookmarkerSupplier = new ObservableSupplierImpl();
    public final ObservableSupplierImpl mEdgeToEdgeControllerSupplier = new ObservableSupplierImpl();
    public final OneshotSupplierImpl mLayoutStateProviderSupplier = new OneshotSupplierImpl();
    public final OneshotSupplierImpl mSystemBarColorHelperSupplier = new OneshotSupplierImpl();
    public final OneshotSupplierImpl mIncognitoTabSwitcherSupplier = new OneshotSupplierImpl();
    public final OneshotSupplierImpl mHubManagerSupplier = new OneshotSupplierImpl();
    /** Frame-jank tracking is the engine's; the tracker is kept for the code that passes it on. */
    public final org.chromium.base.jank_tracker.JankTracker mJankTracker = new org.chromium.base.jank_tracker.JankTracker();
    public final org.chromium.chrome.browser.modaldialog.TabModalLifetimeHandler mTabModalLifetimeHandler =
            new org.chromium.chrome.browser.modaldialog.TabModalLifetimeHandler();
    public final OneshotSupplierImpl<ProfileProvider> mProfileProviderSupplier = new OneshotSupplierImpl<>();
    public final ShareDelegateSupplier mShareDelegateSupplier = new ShareDelegateSupplier();
    public final ManualFillingComponentSupplier mManualFillingComponentSupplier = new ManualFillingComponentSupplier();
    public final EdgeToEdgeManager mEdgeToEdgeManager = new EdgeToEdgeManager();
    public MultiInstanceManagerImpl mMultiInstanceManager = new MultiInstanceManagerImpl();
    public TabModelSelectorBase mTabModelSelector;
    public RootUiCoordinator mRootUiCoordinator;
    public TabContentManager mTabContentManager;
    public CompositorViewHolder mCompositorViewHolder;
    public ModalDialogManager mModalDialogManager;
    public SnackbarManager mSnackbarManager;
    public BrowserControlsManager mBrowserControlsManager;
    public Pair<TabCreator, TabCreator> mTabCreators;
    public boolean mNativeInitialized;
    public boolean mUiWithNativeInitialized;
    public boolean mIsTablet = true;
    public boolean mDestroyed;
    public boolean mStarted;
    public boolean mResumed;
    // The smart-display variant's activity (it builds its tab models, creators and browser controls itself).
    public BrowserControlsManagerSupplier mBrowserControlsManagerSupplier = new BrowserControlsManagerSupplier();
    public final ObservableSupplierImpl mBookmarkModelSupplier = new ObservableSupplierImpl();
    public final ObservableSupplierImpl mTabModelProfileSupplier = new ObservableSupplierImpl();
    public MultiWindowModeStateDispatcherImpl mMultiWindowModeStateDispatcher;
    public final LegacyTabStartupMetricsTracker mLegacyTabStartupMetricsTracker = new LegacyTabStartupMetricsTracker();
    public final org.chromium.chrome.browser.metrics.StartupMetricsTracker mStartupMetricsTracker =
            new org.chromium.chrome.browser.metrics.StartupMetricsTracker();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        onPreCreate();
        super.onCreate(savedInstanceState);
        mLifecycleDispatcher.dispatch(1);
        preInflationStartup();
        doLayoutInflation();
        postInflationStartup();
        startNativeInitialization();
    }

    /** Runs before the activity's own onCreate. */
    public void onPreCreate() {}

    public void preInflationStartup() {
        performPreInflationStartup();
    }

    public void performPreInflationStartup() {
        // Fixed to true in this stub, whereas Chromium decides tablet or phone from the device's
        // smallest screen width.
        mIsTablet = true;
        mWindowAndroid = new ActivityWindowAndroid(this, mIntentRequestTracker);
        mProfileProviderSupplier.set(new ProfileProvider() {
            @Override
            public Profile getOriginalProfile() {
                return ProfileManager.getLastUsedRegularProfile();
            }

            @Override
            public Profile getOffTheRecordProfile(boolean createIfNeeded) {
                return ProfileManager.getLastUsedRegularProfile().getPrimaryOtrProfile(createIfNeeded);
            }
        });
        mTabCreatorManagerSupplier.set(this);
        mModalDialogManager = createModalDialogManager();
        mModalDialogManagerSupplier.set(mModalDialogManager);
        mSnackbarManager = new SnackbarManager(this, null, null);
        mBrowserControlsManager = new BrowserControlsManager(this, 0);
        mMultiWindowModeStateDispatcher = new MultiWindowModeStateDispatcherImpl(this);
        // The supplier may put its own manager in place of the given one.
        mBrowserControlsManagerSupplier.set(mBrowserControlsManager);
        mBrowserControlsManager = mBrowserControlsManagerSupplier.get();
    }

    /** The profile provider of an activity that makes its own; null keeps the one set above. */
    public OneshotSupplier createProfileProvider() {
        return null;
    }

    public ModalDialogManager createModalDialogManager() {
        return new ModalDialogManager(this);
    }

    /** Sets the window's layout and inflates the toolbar into its control container. */
    public void doLayoutInflation() {
        setContentView(org.chromium.chrome.R.layout.main);
        View stub = findViewById(org.chromium.chrome.R.id.toolbar_stub);
        int toolbarLayoutId = getToolbarLayoutId();
        if (stub instanceof ViewStub && toolbarLayoutId != -1 && toolbarLayoutId != 0) {
            ((ViewStub) stub).setLayoutResource(toolbarLayoutId);
            ((ViewStub) stub).inflate();
        }
        mCompositorViewHolder = findCompositorViewHolder(getWindow().getDecorView());
        mCompositorViewHolderSupplier.set(mCompositorViewHolder);
    }

    public static CompositorViewHolder findCompositorViewHolder(View view) {
        if (view instanceof CompositorViewHolder) {
            return (CompositorViewHolder) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CompositorViewHolder found = findCompositorViewHolder(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public int getToolbarLayoutId() {
        return -1;
    }

    public void postInflationStartup() {
        performPostInflationStartup();
    }

    public void performPostInflationStartup() {
        mRootUiCoordinator = createRootUiCoordinator();
        if (mRootUiCoordinator != null) {
            mRootUiCoordinator.onPostInflationStartup();
        } else {
            // The older generation builds its app menu and toolbar itself.
            org.chromium.chrome.browser.ui.appmenu.AppMenuPropertiesDelegate delegate = createAppMenuPropertiesDelegate();
            if (delegate instanceof org.chromium.chrome.browser.appmenu.AppMenuPropertiesDelegate) {
                mAppMenuPropertiesDelegate = (org.chromium.chrome.browser.appmenu.AppMenuPropertiesDelegate) delegate;
                mAppMenuHandler = new org.chromium.chrome.browser.ui.appmenu.AppMenuHandlerImpl(this, delegate, this,
                        getWindow().getDecorView(), mLifecycleDispatcher, null, null, mWindowAndroid, mBrowserControlsManager);
                mAppMenuHandler.mMenuResourceId = getAppMenuLayoutId();
                mFindToolbarManager = new org.chromium.chrome.browser.findinpage.FindToolbarManager(this);
                initializeToolbar();
            }
        }
    }

    public RootUiCoordinator createRootUiCoordinator() {
        // Null in this stub, so performPostInflationStartup takes the older path that builds the
        // app menu and toolbar itself; Chromium's builds a RootUiCoordinator here.
        return null;
    }

    /** The engine's native start-up, here run at once: the tab models, then the browser's state. */
    public void startNativeInitialization() {
        org.chromium.chrome.browser.init.ChromeBrowserInitializer.getInstance().handleSynchronousStartup();
        createTabModels();
        initializeCompositor();
        initializeState();
        finishNativeInitialization();
    }

    /**
     * Builds the tab models and the tab creators: an activity that is not tabbed makes its orchestrator
     * (createTabModelOrchestrator), its models (createTabModels$1) and its creators (createTabCreators).
     */
    public void createTabModels() {
        if (createTabModelOrchestrator() == null) {
            return;
        }
        createTabModels$1();
        mTabModelSelector = getTabModelSelector();
        mTabCreators = createTabCreators();
        if (mTabModelSelector != null) {
            mTabModelSelectorSupplier.set(mTabModelSelector);
            mActivityTabProvider.setTabModelSelector(mTabModelSelector);
        }
    }

    public org.chromium.chrome.browser.app.tabmodel.TabModelOrchestrator createTabModelOrchestrator() {
        // Null in this stub, so createTabModels returns at once and sets no selector or creators
        // unless a subclass overrides this or calls setTabModelSelector and setTabCreators;
        // Chromium makes each subclass supply an orchestrator.
        return null;
    }

    public void createTabModels$1() {}

    public Pair createTabCreators() {
        return null;
    }

    public void destroyTabModels() {}

    public org.chromium.chrome.browser.app.metrics.LaunchCauseMetrics createLaunchCauseMetrics() {
        return null;
    }

    public int getActivityType() {
        return 0;
    }

    public int getControlContainerLayoutId() {
        return -1;
    }

    /** Applies the activity's own configuration overrides to its context; true if any was applied. */
    public boolean applyOverrides(android.content.Context context, Configuration configuration) {
        return false;
    }

    /** Joins the layout manager to the compositor and the toolbar's container. */
    public void initializeCompositorContent(org.chromium.chrome.browser.compositor.layouts.LayoutManagerImpl layoutManager,
            View urlBar, org.chromium.chrome.browser.toolbar.ControlContainer controlContainer) {
        mLayoutManagerSupplier.set(layoutManager);
    }

    public void initializeCompositor() {
        mTabContentManager = new TabContentManager();
        mTabContentManagerSupplier.set(mTabContentManager);
        if (mCompositorViewHolder != null) {
            mCompositorViewHolder.onNativeLibraryReady(mWindowAndroid, mTabModelSelector);
        }
    }

    public void initializeState() {}

    public void finishNativeInitialization() {
        if (mBookmarkModelSupplier.get() == null) {
            mBookmarkModelSupplier.set(org.chromium.chrome.browser.bookmarks.BookmarkModel.getForProfile(
                    ProfileManager.getLastUsedRegularProfile()));
        }
        if (mRootUiCoordinator == null && mToolbarManager != null) {
            mToolbarManager.initializeWithNative();
        }
        mUIInitialized = true;
        mNativeInitialized = true;
        mUiWithNativeInitialized = true;
        if (mRootUiCoordinator != null) {
            mRootUiCoordinator.onFinishNativeInitialization();
        }
        mLifecycleDispatcher.dispatchNativeInitializationFinished();
        initDeferredStartupForActivity();
        DeferredStartupHandler.getInstance().addDeferredTask(this::onDeferredStartup);
        DeferredStartupHandler.getInstance().queueDeferredTasksOnIdleHandler();
        if (mStarted) {
            onStartWithNative();
        }
        if (mResumed) {
            onResumeWithNative();
        }
    }

    public void initDeferredStartupForActivity() {}

    @Override
    protected void onStart() {
        super.onStart();
        mStarted = true;
        if (mNativeInitialized) {
            onStartWithNative();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        if (mNativeInitialized) {
            onResumeWithNative();
        }
    }

    @Override
    protected void onPause() {
        mResumed = false;
        if (mNativeInitialized) {
            onPauseWithNative();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        mStarted = false;
        if (mNativeInitialized) {
            onStopWithNative();
        }
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (mNativeInitialized) {
            onNewIntentWithNative(intent);
        }
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        onDestroyInternal();
        super.onDestroy();
    }

    public void onStartWithNative() {
        mLifecycleDispatcher.dispatch(2);
    }

    public void onResumeWithNative() {
        mLifecycleDispatcher.dispatch(3);
    }

    public void onPauseWithNative() {
        mLifecycleDispatcher.dispatch(4);
    }

    public void onStopWithNative() {
        mLifecycleDispatcher.dispatch(5);
    }

    public void onNewIntentWithNative(Intent intent) {}

    public void onDestroyInternal() {
        mLifecycleDispatcher.dispatch(6);
        if (mRootUiCoordinator != null) {
            mRootUiCoordinator.destroy();
        }
        if (mTabModelSelector != null) {
            mTabModelSelector.destroy();
        }
    }

    public boolean isActivityFinishingOrDestroyed() {
        return mDestroyed || isFinishing();
    }

    public Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    public ActivityWindowAndroid getWindowAndroid() {
        return mWindowAndroid;
    }

    public ActivityLifecycleDispatcherImpl getLifecycleDispatcher() {
        return mLifecycleDispatcher;
    }

    public boolean isTablet() {
        return mIsTablet;
    }

    public TabModelSelectorBase getTabModelSelector() {
        return mTabModelSelector;
    }

    public TabModel getCurrentTabModel() {
        return mTabModelSelector.getCurrentModel();
    }

    @Override
    public TabCreator getTabCreator(boolean incognito) {
        if (mTabCreators == null) {
            return null;
        }
        return incognito ? mTabCreators.second : mTabCreators.first;
    }

    public TabCreator getCurrentTabCreator() {
        return getTabCreator(mTabModelSelector != null && mTabModelSelector.isIncognitoSelected());
    }

    public Tab getActivityTab() {
        return mTabModelSelector == null ? null : mTabModelSelector.getCurrentTab();
    }

    public WebContents getCurrentWebContents() {
        Tab tab = getActivityTab();
        return tab == null ? null : tab.getWebContents();
    }

    public CompositorViewHolder getCompositorViewHolder() {
        return mCompositorViewHolder;
    }

    public TabContentManager getTabContentManager() {
        return mTabContentManager;
    }

    public ModalDialogManager getModalDialogManager() {
        return mModalDialogManager;
    }

    public SnackbarManager getSnackbarManager() {
        return mSnackbarManager;
    }

    public BrowserControlsManager getBrowserControlsManager() {
        return mBrowserControlsManager;
    }

    public ToolbarManager getToolbarManager() {
        return mRootUiCoordinator == null ? mToolbarManager : mRootUiCoordinator.mToolbarManager;
    }

    public boolean isInOverviewMode() {
        // Always false in this stub; Chromium asks the layout manager whether the tab switcher is
        // showing.
        return false;
    }

    public boolean supportsAppMenu() {
        return getToolbarLayoutId() != -1;
    }

    public boolean supportsFindInPage() {
        return true;
    }

    @Override
    public boolean canShowAppMenu() {
        return !isActivityFinishingOrDestroyed();
    }

    public AppMenuPropertiesDelegate createAppMenuPropertiesDelegate() {
        return null;
    }

    @Override
    public boolean onMenuOrKeyboardAction(int id, boolean fromMenu) {
        return onMenuOrKeyboardAction(id, fromMenu, null);
    }

    /** The actions the browser itself knows; the activity's own come first. */
    public boolean onMenuOrKeyboardAction(int id, boolean fromMenu, Object triggeringMotion) {
        // Handles no action in this stub, unlike Chromium's, which acts on menu ids such as new
        // tab, find in page, bookmark or share.
        return false;
    }

    public boolean doAddToHomescreen(int menuItemType, Tab tab) {
        // Adds nothing to the home screen in this stub; Chromium's starts adding a shortcut for
        // the tab.
        return false;
    }

    /** What a back press does: the activity's override first, then the current tab's history. */
    public boolean handleBackPressed() {
        if (mBackPressManager.handleBackPress()) {
            return true;
        }
        Tab tab = getActivityTab();
        if (tab != null && tab.canGoBack()) {
            tab.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!handleBackPressed()) {
            super.onBackPressed();
        }
    }

    public void performOnConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        performOnConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the platform's key handling runs in this stub; Chromium first tries its own
        // keyboard shortcuts here.
        return super.onKeyDown(keyCode, event);
    }

    public void refreshSignIn() {}

    public static Activity activityOf(View view) {
        return org.chromium.base.ContextUtils.activityFromContext(view.getContext());
    }

    // What the older generation's activity (CompositedSlateActivity) names: it builds its own tab model selector,
    // tab creators, app menu and toolbar, and handles intents through an IntentHandler.
    public ToolbarManager mToolbarManager;
    public org.chromium.chrome.browser.findinpage.FindToolbarManager mFindToolbarManager;
    public org.chromium.chrome.browser.ui.appmenu.AppMenuHandlerImpl mAppMenuHandler;
    public org.chromium.chrome.browser.appmenu.AppMenuPropertiesDelegate mAppMenuPropertiesDelegate;
    public org.chromium.chrome.browser.IntentHandler mIntentHandler;
    public long mIntentHandlingTimeMs;
    public boolean mUIInitialized;

    public void setTabModelSelector(TabModelSelectorBase tabModelSelector) {
        mTabModelSelector = tabModelSelector;
        mTabModelSelectorSupplier.set(tabModelSelector);
    }

    public void setTabCreators(TabCreator regularTabCreator, TabCreator incognitoTabCreator) {
        mTabCreators = Pair.create(regularTabCreator, incognitoTabCreator);
    }

    public void resetSavedInstanceState() {
        mSavedInstanceState = null;
    }

    /** Runs once the start-up is done and the main thread is idle. */
    protected void onDeferredStartup() {}

    protected void initializeToolbar() {}

    protected org.chromium.chrome.browser.IntentHandler.IntentHandlerDelegate createIntentHandlerDelegate() {
        return null;
    }

    protected int getAppMenuLayoutId() {
        return 0;
    }

    public org.chromium.chrome.browser.ui.appmenu.AppMenuHandlerImpl getAppMenuHandler() {
        return mAppMenuHandler;
    }

    public org.chromium.chrome.browser.appmenu.AppMenuPropertiesDelegate getAppMenuPropertiesDelegate() {
        return mAppMenuPropertiesDelegate;
    }

    /** Lets the activity change the app menu's items before it shows. */
    public void prepareMenu(android.view.Menu menu) {}

    /** Shows the app menu from the keyboard's menu key, anchored to the toolbar's menu button. */
    public void showAppMenuForKeyboardEvent() {
        if (mAppMenuHandler == null) return;
        View anchor = getToolbarManager() == null ? null : getToolbarManager().getMenuButtonView();
        mAppMenuHandler.showAppMenu(anchor, false);
    }

    protected void launchFirstRunExperience() {}

    /** Whether a page's video plays full screen (the engine plays none here). */
    public boolean isFullscreenVideoPlaying() {
        return false;
    }

    protected boolean exitFullscreenIfShowing() {
        return false;
    }

    /**
     * Does nothing in this stub; Chromium's bookmarks the tab or opens its bookmark editor.
     */
    public void addOrEditBookmark(Tab tabToBookmark) {}
}
