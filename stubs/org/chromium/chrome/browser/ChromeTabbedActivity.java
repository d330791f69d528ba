// Stand-in for the Chromium engine's org.chromium.chrome.browser.ChromeTabbedActivity: the tabbed browser.
// It builds the tab models through the orchestrator, restores the saved tabs, opens the URL of the intent it
// was started with (or of a later one) and otherwise a first tab, saves the tabs when stopped, and handles the
// browser's own menu and keyboard actions.
package org.chromium.chrome.browser;

import android.content.Intent;
import android.util.Pair;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.app.metrics.LaunchCauseMetrics;
import org.chromium.chrome.browser.app.tabmodel.ChromeNextTabPolicySupplier;
import org.chromium.chrome.browser.app.tabmodel.TabModelOrchestrator;
import org.chromium.chrome.browser.app.tabmodel.TabbedModeTabModelOrchestrator;
import org.chromium.chrome.browser.compositor.layouts.LayoutManagerChrome;
import org.chromium.chrome.browser.hub.HubProvider;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tabmodel.TabClosureParams;
import org.chromium.chrome.browser.tabmodel.TabCreator;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelUtils;
import org.chromium.content_public.browser.LoadUrlParams;

public class ChromeTabbedActivity extends ChromeActivity {
    public TabModelOrchestrator mTabModelOrchestrator;
    public LayoutManagerChrome mLayoutManager;
    public HubProvider mHubProvider;
    public LaunchCauseMetrics mLaunchCauseMetrics;
    public ChromeInactivityTracker mInactivityTracker;
    public boolean mIntentWithEffect;
    public boolean mCreatedTabOnStartup;
    public final org.chromium.chrome.browser.metrics.StartupMetricsTracker mStartupMetricsTracker =
            new org.chromium.chrome.browser.metrics.StartupMetricsTracker();

    public TabModelOrchestrator createTabModelOrchestrator() {
        return new TabbedModeTabModelOrchestrator(false, mLifecycleDispatcher, ChromeTabbedActivity$CipherLazyHolder.sCipherInstance);
    }

    public Pair createTabCreators() {
        return null;
    }

    /** The tabbed browser's app menu state (the engine's tabbed-mode delegate). */
    @Override
    public org.chromium.chrome.browser.ui.appmenu.AppMenuPropertiesDelegate createAppMenuPropertiesDelegate() {
        return new org.chromium.chrome.browser.app.appmenu.AppMenuPropertiesDelegateImpl();
    }

    public LaunchCauseMetrics createLaunchCauseMetrics() {
        return null;
    }

    @Override
    public void performPreInflationStartup() {
        super.performPreInflationStartup();
        mLaunchCauseMetrics = createLaunchCauseMetrics();
        mInactivityTracker = new ChromeInactivityTracker("ChromeTabbedActivity.BackgroundTimeMs");
        IntentHandler.IntentHandlerDelegate intentHandlerDelegate = createIntentHandlerDelegate();
        if (intentHandlerDelegate != null) {
            mIntentHandler = new IntentHandler(intentHandlerDelegate, getPackageName());
        }
    }

    @Override
    public void createTabModels() {
        createTabModelSelectorImpl(getSavedInstanceState());
        if (mTabModelSelectorImpl != null) {
            // The older generation made its own selector (and set it and its creators); the orchestrator keeps
            // its tabs as it does the newer one's.
            mTabModelOrchestrator = createTabModelOrchestrator();
            mTabModelOrchestrator.mTabModelSelector = mTabModelSelectorImpl;
            mLayoutManager = new LayoutManagerChrome(getCompositorViewHolder());
            mLayoutManagerSupplier.set(mLayoutManager);
            return;
        }
        mTabModelOrchestrator = createTabModelOrchestrator();
        ((TabbedModeTabModelOrchestrator) mTabModelOrchestrator).createTabModels(this, getModalDialogManager(),
                mProfileProviderSupplier, new ChromeNextTabPolicySupplier());
        mTabModelSelector = mTabModelOrchestrator.getTabModelSelector();
        mTabCreators = createTabCreators();
        mTabModelSelectorSupplier.set(mTabModelSelector);
        mLayoutManager = new LayoutManagerChrome(getCompositorViewHolder());
        mLayoutManagerSupplier.set(mLayoutManager);
        // A tab opened while the tab switcher shows (its pane's new tab button) closes the hub onto it.
        mTabModelSelector.addObserver(new org.chromium.chrome.browser.tabmodel.TabModelSelectorObserver() {
            @Override
            public void onNewTabCreated(Tab tab, int creationState) {
                if (mLayoutManager.overviewVisible()) {
                    mLayoutManager.mHubLayout.startHiding();
                }
            }
        });
    }

    @Override
    public void initializeCompositor() {
        super.initializeCompositor();
        mTabModelOrchestrator.onNativeLibraryReady(mTabContentManager);
        mActivityTabProvider.setTabModelSelector(mTabModelSelector);
        // Tabs closed with undo allowed can be brought back from the snackbar that tells of them.
        new org.chromium.chrome.browser.undo_tab_close_snackbar.UndoBarController(mTabModelSelector, this::getSnackbarManager);
    }

    @Override
    public void initializeState() {
        super.initializeState();
        mTabModelOrchestrator.loadState(null, false);
        Intent intent = getIntent();
        mIntentWithEffect = false;
        if (getSavedInstanceState() == null && intent != null) {
            mIntentWithEffect = maybeHandleUrlIntent(intent);
        }
        mTabModelOrchestrator.restoreTabs(!mIntentWithEffect);
        mCreatedTabOnStartup = mTabModelSelector.getTotalTabCount() > 0;
        // The older generation decides after its own intent handling, so its first tab waits for the end of the
        // start-up.
        if (!mCreatedTabOnStartup && mTabModelSelectorImpl == null) {
            createInitialTab();
        }
    }

    /** Opens the first tab when the browser starts with none. */
    public void createInitialTab() {
        getTabCreator(false).launchUrl(TabLaunchType.FROM_STARTUP, "chrome://newtab/");
    }

    @Override
    public void finishNativeInitialization() {
        if (mTabModelSelectorImpl != null) {
            createInitialTab();
        }
        initHub();
        super.finishNativeInitialization();
    }

    public void initHub() {
        mHubProvider = new HubProvider(this, mTabModelSelectorSupplier, mHubManagerSupplier);
    }

    /** Opens the URL an intent carries, in the way the intent asks; false if it carries none. */
    /**
     * Whether back on this tab closes it (and returns to its parent or to the app that opened it)
     * instead of leaving the browser: tabs opened from a link or from another app.
     */
    public boolean backShouldCloseTab(Tab tab) {
        if (tab == null) return false;
        int type = tab.getLaunchType();
        return type == TabLaunchType.FROM_LINK || type == TabLaunchType.FROM_EXTERNAL_APP
                || type == TabLaunchType.FROM_LONGPRESS_FOREGROUND;
    }

    /** Moves the browser to the background; the tab, if given, is closed. */
    public void sendToBackground(Tab tabToClose) {
        moveTaskToBack(true);
        if (tabToClose != null) {
            TabModel model = mTabModelSelector.getModel(tabToClose.isIncognito());
            model.closeTab(tabToClose);
        }
    }

    public boolean maybeHandleUrlIntent(Intent intent) {
        String url = IntentHandler.getUrlFromIntent(intent);
        int bringToFrontId = IntentHandler.getBringTabToFrontId(intent);
        if (url == null && bringToFrontId == Tab.INVALID_TAB_ID) {
            return false;
        }
        int tabOpenType = IntentHandler.getTabOpenType(intent);
        Tab tab = processUrlViewIntent(url == null ? null : new LoadUrlParams(url, IntentHandler.PAGE_TRANSITION_LINK_FROM_API),
                tabOpenType, IntentHandler.getApplicationId(intent), bringToFrontId, intent);
        return tab != null;
    }

    public Tab processUrlViewIntent(LoadUrlParams loadUrlParams, int tabOpenType, String externalAppId,
            int tabIdToBringToFront, Intent intent) {
        switch (tabOpenType) {
            case IntentHandler.TabOpenType.BRING_TAB_TO_FRONT: {
                Tab tab = mTabModelSelector.getTabById(tabIdToBringToFront);
                if (tab != null) {
                    TabModelUtils.selectTabById(mTabModelSelector, tabIdToBringToFront, 3);
                }
                return tab;
            }
            case IntentHandler.TabOpenType.CLOBBER_CURRENT_TAB: {
                Tab tab = getActivityTab();
                if (tab != null) {
                    tab.loadUrl(loadUrlParams);
                    return tab;
                }
                break;
            }
            case IntentHandler.TabOpenType.REUSE_URL_MATCHING_TAB_ELSE_NEW_TAB: {
                TabModel model = mTabModelSelector.getModel(false);
                for (int i = 0; i < model.getCount(); i++) {
                    Tab tab = model.getTabAt(i);
                    if (tab.getUrl().getSpec().equals(loadUrlParams.getUrl())) {
                        TabModelUtils.selectTabById(mTabModelSelector, tab.getId(), 3);
                        return tab;
                    }
                }
                break;
            }
            case IntentHandler.TabOpenType.OPEN_NEW_INCOGNITO_TAB:
                return getTabCreator(true).createNewTab(loadUrlParams, TabLaunchType.FROM_EXTERNAL_APP, null, intent);
            default:
                break;
        }
        if (loadUrlParams == null) {
            return null;
        }
        return getTabCreator(false).createNewTab(loadUrlParams, TabLaunchType.FROM_EXTERNAL_APP, null, intent);
    }

    @Override
    public void onNewIntentWithNative(Intent intent) {
        super.onNewIntentWithNative(intent);
        if (mIntentHandler != null) {
            mIntentHandlingTimeMs = android.os.SystemClock.uptimeMillis();
            if (!mIntentHandler.shouldIgnoreIntent(this, intent)) {
                mIntentHandler.onNewIntent(this, intent);
            }
            return;
        }
        maybeHandleUrlIntent(intent);
    }

    @Override
    public void onStopWithNative() {
        super.onStopWithNative();
        // The tracker remembers when the browser went to the background.
        mInactivityTracker.onStopWithNative();
        saveState();
    }

    public void saveState() {
        if (mTabModelOrchestrator != null) {
            mTabModelOrchestrator.saveState();
        }
    }

    /** Shows the hub on the pane its show helper picks (on the next frame), or hides it when it shows. */
    public void onTabSwitcherClicked() {
        if (mLayoutManager == null) return;
        if (mLayoutManager.overviewVisible()) {
            mLayoutManager.mHubLayout.startHiding();
            return;
        }
        mLayoutManager.showOverview(true);
        // The hub is made as its layout starts showing; it comes into view on the next frame,
        // after the click is handled.
        mHubProvider.getHubManager();
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            boolean incognito = getTabModelSelector() != null && getTabModelSelector().isIncognitoSelected();
            mHubProvider.getHubManager().show(this, mLayoutManager.mHubLayout, getTabModelSelector(),
                    mHubProvider.mHubShowPaneHelper.consumeNextPaneId(incognito));
        });
    }

    @Override
    public boolean isInOverviewMode() {
        return mLayoutManager != null && mLayoutManager.overviewVisible();
    }

    /** The browser's own menu and keyboard actions, by the engine's menu ids. */
    @Override
    public boolean onMenuOrKeyboardAction(int id, boolean fromMenu, Object triggeringMotion) {
        Tab currentTab = getActivityTab();
        if (id == org.chromium.chrome.R.id.new_tab_menu_id) {
            getTabCreator(false).launchUrl(TabLaunchType.FROM_CHROME_UI, "chrome://newtab/");
        } else if (id == org.chromium.chrome.R.id.new_incognito_tab_menu_id) {
            getTabCreator(true).launchUrl(TabLaunchType.FROM_CHROME_UI, "chrome://newtab/");
        } else if (id == org.chromium.chrome.R.id.close_tab) {
            if (currentTab == null) {
                return false;
            }
            getCurrentTabModel().closeTabs(TabClosureParams.closeTab(currentTab).allowUndo(true).build());
        } else if (id == org.chromium.chrome.R.id.close_all_tabs_menu_id) {
            mTabModelSelector.closeAllTabs();
        } else if (id == org.chromium.chrome.R.id.close_all_incognito_tabs_menu_id) {
            mTabModelSelector.getModel(true).closeTabs(TabClosureParams.closeAllTabs().allowUndo(false).build());
        } else if (id == org.chromium.chrome.R.id.reload_menu_id) {
            if (currentTab == null) {
                return false;
            }
            currentTab.reload();
        } else if (id == org.chromium.chrome.R.id.forward_menu_id) {
            if (currentTab == null || !currentTab.canGoForward()) {
                return false;
            }
            currentTab.goForward();
        } else if (id == org.chromium.chrome.R.id.back_menu_id) {
            if (currentTab == null || !currentTab.canGoBack()) {
                return false;
            }
            currentTab.goBack();
        } else if (id == org.chromium.chrome.R.id.focus_url_bar) {
            if (getToolbarManager() == null) {
                return false;
            }
            getToolbarManager().setUrlBarFocus(true, 0);
        } else if (id == org.chromium.chrome.R.id.find_in_page_id) {
            if (mRootUiCoordinator == null || mRootUiCoordinator.mFindToolbarManager == null) {
                return false;
            }
            mRootUiCoordinator.mFindToolbarManager.showToolbar();
        } else {
            return super.onMenuOrKeyboardAction(id, fromMenu, triggeringMotion);
        }
        return true;
    }

    @Override
    public void onDestroyInternal() {
        super.onDestroyInternal();
        org.chromium.chrome.browser.app.tabwindow.TabWindowManagerSingleton.getInstance().onActivityDestroyed(this);
    }

    // The older generation's tabbed activity (CompositedSlateActivity) makes its own tab model selector here.
    public org.chromium.chrome.browser.tabmodel.TabModelSelectorImpl mTabModelSelectorImpl;

    public void createTabModelSelectorImpl(android.os.Bundle savedInstanceState) {}

    /** The tabbed browser's toolbar, as this browser's resources lay it out. */
    @Override
    public int getToolbarLayoutId() {
        return org.chromium.chrome.R.layout.composited_toolbar;
    }
}
