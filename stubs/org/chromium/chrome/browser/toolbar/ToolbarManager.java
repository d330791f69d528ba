// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.ToolbarManager: builds the toolbar of
// the browser window (the toolbar view inflated in the control container, its buttons and the location bar,
// which the browser's subclass may build itself) and keeps it up to date with the current tab.
package org.chromium.chrome.browser.toolbar;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.chromium.base.Callback;
import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.back_press.BackPressManager;
import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.bookmarks.BookmarkModelObserver;
import org.chromium.chrome.browser.bookmarks.TabBookmarker;
import org.chromium.chrome.browser.browser_controls.BottomControlsStacker;
import org.chromium.chrome.browser.browser_controls.BrowserStateBrowserControlsVisibilityDelegate;
import org.chromium.chrome.browser.compositor.CompositorViewHolder;
import org.chromium.chrome.browser.data_sharing.DataSharingTabManager;
import org.chromium.chrome.browser.findinpage.FindToolbarManager;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.fullscreen.FullscreenManager;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.multiwindow.MultiInstanceManagerImpl;
import org.chromium.chrome.browser.omnibox.LocationBarCoordinator;
import org.chromium.chrome.browser.omnibox.LocationBarEmbedderUiOverrides;
import org.chromium.chrome.browser.omnibox.OverrideUrlLoadingDelegateImpl;
import org.chromium.chrome.browser.omnibox.suggestions.OmniboxSuggestionsDropdownScrollListener;
import org.chromium.chrome.browser.omnibox.suggestions.action.OmniboxActionDelegateImpl;
import org.chromium.chrome.browser.readaloud.ReadAloudControllerSupplier;
import org.chromium.chrome.browser.searchwidget.SearchActivity$$ExternalSyntheticLambda3;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.TabObscuringHandler;
import org.chromium.chrome.browser.tab_ui.TabContentManager;
import org.chromium.chrome.browser.tabmodel.IncognitoStateProvider;
import org.chromium.chrome.browser.tabmodel.TabCreatorManager;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorObserver;
import org.chromium.chrome.browser.theme.TopUiThemeColorProvider;
import org.chromium.chrome.browser.toolbar.back_button.BackButtonCoordinator;
import org.chromium.chrome.browser.toolbar.menu_button.MenuButtonCoordinator;
import org.chromium.chrome.browser.toolbar.reload_button.ReloadButtonCoordinator;
import org.chromium.chrome.browser.toolbar.top.ToggleTabStackButtonCoordinator;
import org.chromium.chrome.browser.toolbar.top.ToolbarActionModeCallback;
import org.chromium.chrome.browser.toolbar.top.ToolbarControlContainer;
import org.chromium.chrome.browser.toolbar.top.ToolbarLayout;
import org.chromium.chrome.browser.toolbar.top.TopToolbarCoordinator;
import org.chromium.chrome.browser.ui.desktop_windowing.AppHeaderCoordinator;
import org.chromium.chrome.browser.ui.system.StatusBarColorController;
import org.chromium.chrome.browser.user_education.UserEducationHelper;
import org.chromium.components.browser_ui.bottomsheet.BottomSheetControllerImpl;
import org.chromium.components.browser_ui.widget.scrim.ScrimManager;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

import java.util.List;

public class ToolbarManager {
    public final AppCompatActivity mActivity;
    public final ToolbarControlContainer mControlContainer;
    public final TopToolbarCoordinator mToolbar;
    public final LocationBarModel mLocationBarModel = new LocationBarModel();
    public final LocationBarCoordinator mLocationBar;
    public final ActivityTabProvider mActivityTabProvider;
    public final FindToolbarManager mFindToolbarManager;
    public final Callback<Boolean> mUrlFocusChangedCallback;
    public final ObservableSupplierImpl<Integer> mTabStripHeightSupplier = new ObservableSupplierImpl<>(0);
    public final ObservableSupplier mTabBookmarkerSupplier;
    public final ObservableSupplier mBookmarkModelSupplier;
    public final BookmarkModelObserver mBookmarkModelObserver = new BookmarkModelObserver() {
        @Override
        public void bookmarkModelChanged() {
            mActivity.runOnUiThread(ToolbarManager.this::updateBookmarkButtonStatus);
        }
    };
    public boolean mShouldUpdateToolbarPrimaryColor = true;
    public TabModelSelector mTabModelSelector;
    public Tab mObservedTab;
    public boolean mNativeLibraryReady;
    /** The line under the toolbar (none in this layout). */
    public View mToolbarHairline;
    public final EmptyTabObserver mTabObserver = new EmptyTabObserver() {
        @Override
        public void onUrlUpdated(Tab tab) {
            mLocationBarModel.notifyUrlChanged();
            mLocationBarModel.notifySecurityStateChanged();
            updateButtonStatus();
        }

        @Override
        public void onTitleUpdated(TabImpl tab) {
            mLocationBarModel.notifyTitleChanged();
        }

        @Override
        public void onWebContentsSwapped(TabImpl tab, boolean didStartLoad, boolean didFinishLoad) {
            mLocationBarModel.notifyUrlChanged();
            updateButtonStatus();
        }

        @Override
        public void onLoadProgressChanged(TabImpl tab, float progress) {
            getToolbarLayout().setProgress(progress);
        }
    };

    public ToolbarManager(AppCompatActivity activity, BottomControlsStacker bottomControlsStacker,
            BrowserControlsManager browserControlsManager, FullscreenManager fullscreenManager,
            ObservableSupplier edgeToEdgeControllerSupplier, ToolbarControlContainer controlContainer,
            CompositorViewHolder compositorViewHolder, Callback<Boolean> urlFocusChangedCallback,
            TopUiThemeColorProvider topUiThemeColorProvider, TabObscuringHandler tabObscuringHandler,
            ObservableSupplier shareDelegateSupplier, List buttonDataProviders,
            ActivityTabProvider activityTabProvider, ScrimManager scrimManager,
            ToolbarActionModeCallback toolbarActionModeCallback, FindToolbarManager findToolbarManager,
            ObservableSupplier profileSupplier, ObservableSupplier bookmarkModelSupplier,
            OneshotSupplier layoutStateProviderSupplier, OneshotSupplierImpl appMenuCoordinatorSupplier,
            boolean canShowUpdateBadge, ObservableSupplier tabModelSelectorSupplier,
            ObservableSupplierImpl startSurfaceLogoClickedSupplier, OneshotSupplierImpl promoShownSupplier,
            WindowAndroid windowAndroid, Supplier isInOverviewModeSupplier, Supplier modalDialogManagerSupplier,
            StatusBarColorController statusBarColorController, ChromeActivity appMenuDelegate,
            ActivityLifecycleDispatcherImpl activityLifecycleDispatcher,
            BottomSheetControllerImpl bottomSheetController, DataSharingTabManager dataSharingTabManager,
            TabContentManager tabContentManager, TabCreatorManager tabCreatorManager,
            ObservableSupplierImpl merchantTrustSignalsCoordinatorSupplier,
            OmniboxActionDelegateImpl omniboxActionDelegate, Supplier ephemeralTabCoordinatorSupplier,
            boolean initializeWithIncognitoColors, BackPressManager backPressManager,
            ObservableSupplierImpl overviewColorSupplier, ReadAloudControllerSupplier readAloudControllerSupplier,
            AppHeaderCoordinator appHeaderCoordinator, MultiInstanceManagerImpl multiInstanceManager,
            ObservableSupplier tabBookmarkerSupplier) {
        mActivity = activity;
        mControlContainer = controlContainer;
        mActivityTabProvider = activityTabProvider;
        mFindToolbarManager = findToolbarManager;
        mUrlFocusChangedCallback = urlFocusChangedCallback;
        mTabBookmarkerSupplier = tabBookmarkerSupplier;
        mBookmarkModelSupplier = bookmarkModelSupplier;
        ToolbarLayout layout = controlContainer.findViewById(org.chromium.chrome.R.id.toolbar);
        mToolbar = new TopToolbarCoordinator(controlContainer, layout);

        ToolbarTabControllerImpl tabController = new ToolbarTabControllerImpl(activityTabProvider, this::updateButtonStatus);
        MenuButtonCoordinator menuButtonCoordinator = new MenuButtonCoordinator(appMenuCoordinatorSupplier, layout);
        ToggleTabStackButtonCoordinator tabSwitcherButton = new ToggleTabStackButtonCoordinator(
                layout.findViewById(org.chromium.chrome.R.id.tab_switcher_button), v -> {
                    if (mActivity instanceof ChromeTabbedActivity) {
                        ((ChromeTabbedActivity) mActivity).onTabSwitcherClicked();
                    }
                });
        layout.initialize(mLocationBarModel, tabController, menuButtonCoordinator, tabSwitcherButton,
                new ToolbarManager$$ExternalSyntheticLambda19(this, 0), new UserEducationHelper(),
                new ObservableSupplierImpl(), layout.findViewById(org.chromium.chrome.R.id.toolbar_progress_bar),
                new ReloadButtonCoordinator(layout.findViewById(org.chromium.chrome.R.id.refresh_button)),
                new BackButtonCoordinator(layout.findViewById(org.chromium.chrome.R.id.back_button)));

        View locationBarLayout = layout.findViewById(org.chromium.chrome.R.id.location_bar);
        mLocationBar = createLocationBarCoordinator(locationBarLayout, layout, shareDelegateSupplier,
                mLocationBarModel, toolbarActionModeCallback, windowAndroid, activityTabProvider,
                modalDialogManagerSupplier, new ObservableSupplierImpl<>(false), new IncognitoStateProvider(),
                activityLifecycleDispatcher, new OverrideUrlLoadingDelegateImpl(), new ToolbarManager$1(this),
                new ToolbarManager$$ExternalSyntheticLambda2(0), new ToolbarManager$$ExternalSyntheticLambda14(this),
                new ToolbarManager$$ExternalSyntheticLambda19(this, 0),
                new ToolbarManager$$ExternalSyntheticLambda19(this, 0), new SearchActivity$$ExternalSyntheticLambda3(),
                new ToolbarManager$$ExternalSyntheticLambda2(1), new ToolbarManager$$ExternalSyntheticLambda18(),
                activityTabProvider, omniboxActionDelegate, new BrowserStateBrowserControlsVisibilityDelegate(),
                backPressManager, new OmniboxSuggestionsDropdownScrollListener() {}, tabBookmarkerSupplier,
                new LocationBarEmbedderUiOverrides(), layout, new ToolbarManager$$ExternalSyntheticLambda12(this), null,
                browserControlsManager, false, new ToolbarManager$$ExternalSyntheticLambda19(this, 1));
        layout.setLocationBarCoordinator(mLocationBar);
        // The bookmark button follows the model's changes to the current page's bookmark.
        bookmarkModelSupplier.addObserver(model -> ((BookmarkModel) model).addObserver(mBookmarkModelObserver));

        activityTabProvider.addObserver(this::onActivityTabChanged);
        tabModelSelectorSupplier.addObserver(selector -> {
            mTabModelSelector = (TabModelSelector) selector;
            mTabModelSelector.addObserver(new TabModelSelectorObserver() {
                @Override
                public void onTabModelSelected(TabModel newModel, TabModel oldModel) {
                    onActivityTabChanged(mTabModelSelector.getCurrentTab());
                    getToolbarLayout().onTabOrModelChanged$1();
                }
            });
        });
    }

    public LocationBarCoordinator createLocationBarCoordinator(View locationBarLayout, ToolbarLayout toolbarLayout,
            ObservableSupplier shareDelegateSupplier, LocationBarModel locationBarModel,
            ToolbarActionModeCallback toolbarActionModeCallback, WindowAndroid windowAndroid,
            ActivityTabProvider activityTabProvider, Supplier modalDialogManagerSupplier,
            ObservableSupplier canShareScreenshotSupplier, IncognitoStateProvider incognitoStateProvider,
            ActivityLifecycleDispatcherImpl lifecycleDispatcher, OverrideUrlLoadingDelegateImpl overrideUrlLoadingDelegate,
            ToolbarManager$1 backKeyBehavior, ToolbarManager$$ExternalSyntheticLambda2 saveOfflineButtonState,
            ToolbarManager$$ExternalSyntheticLambda14 pageInfoAction,
            ToolbarManager$$ExternalSyntheticLambda19 bringTabToFront,
            ToolbarManager$$ExternalSyntheticLambda19 bringTabGroupToFront,
            SearchActivity$$ExternalSyntheticLambda3 tabWindowManagerSupplier,
            ToolbarManager$$ExternalSyntheticLambda2 omniboxUma, ToolbarManager$$ExternalSyntheticLambda18 offlineDownloader,
            Supplier bookmarkStateSupplier, OmniboxActionDelegateImpl omniboxActionDelegate,
            BrowserStateBrowserControlsVisibilityDelegate visibilityDelegate, BackPressManager backPressManager,
            OmniboxSuggestionsDropdownScrollListener scrollListener, ObservableSupplier tabBookmarkerSupplier,
            LocationBarEmbedderUiOverrides uiOverrides, View baseChromeLayout,
            ToolbarManager$$ExternalSyntheticLambda12 isToolbarMicEnabledSupplier,
            View.OnLongClickListener micButtonLongClickListener, BrowserControlsManager browserControlsManager,
            boolean canAnimateBrowserControls, ToolbarManager$$ExternalSyntheticLambda19 resourceIdCallback) {
        return new LocationBarCoordinator(locationBarLayout, toolbarLayout, shareDelegateSupplier, locationBarModel,
                toolbarActionModeCallback, windowAndroid, activityTabProvider, modalDialogManagerSupplier,
                canShareScreenshotSupplier, incognitoStateProvider, lifecycleDispatcher, overrideUrlLoadingDelegate,
                backKeyBehavior, saveOfflineButtonState, pageInfoAction, bringTabToFront, bringTabGroupToFront,
                tabWindowManagerSupplier, omniboxUma, offlineDownloader, bookmarkStateSupplier, omniboxActionDelegate,
                visibilityDelegate, backPressManager, scrollListener, tabBookmarkerSupplier, uiOverrides,
                baseChromeLayout, isToolbarMicEnabledSupplier, micButtonLongClickListener, browserControlsManager,
                canAnimateBrowserControls, resourceIdCallback);
    }

    public ToolbarLayout getToolbarLayout() {
        return mToolbar.mToolbarLayout;
    }

    public ToolbarLayout getToolbar() {
        return getToolbarLayout();
    }

    /** Follows the tab the activity shows: its state goes to the location bar model and the buttons. */
    public void onActivityTabChanged(Tab tab) {
        if (mObservedTab != null && !mObservedTab.isDestroyed()) {
            mObservedTab.removeObserver(mTabObserver);
        }
        mObservedTab = tab;
        if (tab != null) {
            tab.addObserver(mTabObserver);
        }
        mLocationBarModel.setTab(tab, tab == null
                ? (mTabModelSelector == null ? null : mTabModelSelector.getCurrentModel().getProfile())
                : tab.getProfile());
        getToolbarLayout().onTabOrModelChanged$1();
        updateButtonStatus();
    }

    public void initializeWithNative(Object... ignored) {
        mNativeLibraryReady = true;
        // The engine's order: layout manager, strip helper, new tab handler, then the bookmark button's
        // handler, which the toolbar's bookmark button takes unless the browser gave it its own. Without one,
        // the engine's: the tab bookmarker handed over, else the activity's own, on the current tab.
        View bookmarkButton = getToolbarLayout().findViewById(org.chromium.chrome.R.id.bookmark_button);
        if (bookmarkButton != null && !bookmarkButton.hasOnClickListeners()) {
            bookmarkButton.setOnClickListener(ignored.length > 3 && ignored[3] instanceof View.OnClickListener
                    ? (View.OnClickListener) ignored[3] : v -> addOrEditBookmark(mActivityTabProvider.get()));
        }
        getToolbarLayout().onNativeLibraryReady();
        mLocationBar.onFinishNativeInitialization();
        onActivityTabChanged(mActivityTabProvider.get());
    }

    public void updateButtonStatus() {
        Tab tab = mLocationBarModel.getTab();
        ToolbarLayout layout = getToolbarLayout();
        layout.updateBackButtonVisibility(tab != null && tab.canGoBack());
        layout.updateForwardButtonVisibility(tab != null && tab.canGoForward());
        layout.updateReloadButtonVisibility(tab != null && tab.isLoading());
        updateBookmarkButtonStatus();
    }

    /** The bookmark button shows whether the current page is bookmarked and whether bookmarks can be edited. */
    public void updateBookmarkButtonStatus() {
        BookmarkModel model = (BookmarkModel) mBookmarkModelSupplier.get();
        Tab tab = mLocationBarModel.getTab();
        getToolbarLayout().updateBookmarkButton(model != null && tab != null && model.hasBookmarkIdForTab(tab),
                model == null || model.isEditBookmarksEnabled());
    }

    private void addOrEditBookmark(Tab tab) {
        Object bookmarker = mTabBookmarkerSupplier.get();
        if (bookmarker instanceof TabBookmarker) {
            ((TabBookmarker) bookmarker).addOrEditBookmark(tab);
        } else if (mActivity instanceof ChromeActivity) {
            ((ChromeActivity) mActivity).addOrEditBookmark(tab);
        }
    }

    public void setUrlBarFocus(boolean focused, int reason) {
        mLocationBar.setUrlBarFocus(focused, null, reason);
    }

    public void setUrlBarFocusAndText(String text, int reason, boolean focused) {
        mLocationBar.setUrlBarFocus(focused, text, reason);
    }

    public boolean isUrlBarFocused() {
        return mLocationBar.isUrlBarFocused();
    }

    public View getMenuButtonView() {
        return getToolbarLayout().mMenuButtonCoordinator == null ? null
                : getToolbarLayout().mMenuButtonCoordinator.mMenuButton;
    }

    public boolean back() {
        return getToolbarLayout().mToolbarTabController != null && getToolbarLayout().mToolbarTabController.back();
    }

    /**
     * The body is empty in this stub, so nothing is cut short; the engine's toolbar manager brings
     * the toolbar's running animations to their end here.
     */
    public void finishAnimations() {}

    public GURL getCurrentUrl() {
        return mLocationBarModel.getCurrentGurl();
    }

    /**
     * Teardown here only detaches the tab and bookmark model observers and destroys the location
     * bar; the engine's toolbar manager also destroys the toolbar itself and its other parts.
     */
    public void destroy() {
        if (mObservedTab != null && !mObservedTab.isDestroyed()) {
            mObservedTab.removeObserver(mTabObserver);
        }
        if (mBookmarkModelSupplier.get() != null) {
            ((BookmarkModel) mBookmarkModelSupplier.get()).removeObserver(mBookmarkModelObserver);
        }
        mLocationBar.destroy();
    }

    /** The older engine's focus change of the URL bar, for no particular reason. */
    public void setUrlBarFocus(boolean focused) {
        setUrlBarFocus(focused, 0);
    }

    /**
     * The older engine's toolbar manager, which an activity makes itself (with its app menu): the activity's own
     * parts stand for what the newer engine's root UI coordinator hands on.
     */
    public ToolbarManager(ChromeActivity activity, ToolbarControlContainer controlContainer,
            org.chromium.chrome.browser.ui.appmenu.AppMenuHandlerImpl menuHandler,
            org.chromium.chrome.browser.appmenu.AppMenuPropertiesDelegate appMenuPropertiesDelegate,
            org.chromium.chrome.browser.compositor.Invalidator invalidator) {
        this(activity, new BottomControlsStacker(), activity.getBrowserControlsManager(),
                activity.getBrowserControlsManager().getFullscreenManager(), activity.mEdgeToEdgeControllerSupplier,
                controlContainer, activity.getCompositorViewHolder(), hasFocus -> {}, new TopUiThemeColorProvider(),
                null, activity.mShareDelegateSupplier, new java.util.ArrayList(), activity.mActivityTabProvider,
                new ScrimManager(activity), new ToolbarActionModeCallback(), activity.mFindToolbarManager,
                new ObservableSupplierImpl(), activity.mBookmarkModelSupplier, activity.mLayoutStateProviderSupplier,
                new OneshotSupplierImpl(), false, activity.mTabModelSelectorSupplier, new ObservableSupplierImpl(),
                new OneshotSupplierImpl(), activity.getWindowAndroid(), () -> activity.isInOverviewMode(),
                activity::getModalDialogManager, new StatusBarColorController(), activity,
                activity.getLifecycleDispatcher(), new BottomSheetControllerImpl(), new DataSharingTabManager(),
                activity.getTabContentManager(), activity, new ObservableSupplierImpl(),
                new OmniboxActionDelegateImpl(activity, activity.mActivityTabProvider,
                        url -> activity.getCurrentTabCreator().launchUrl(url,
                                org.chromium.chrome.browser.tab.TabLaunchType.FROM_CHROME_UI),
                        () -> activity.getTabCreator(true).launchUrl("chrome://newtab/",
                                org.chromium.chrome.browser.tab.TabLaunchType.FROM_CHROME_UI),
                        () -> {}, () -> {}),
                new OneshotSupplierImpl(), false, activity.mBackPressManager, new ObservableSupplierImpl(),
                new ReadAloudControllerSupplier(), null, activity.mMultiInstanceManager,
                activity.mTabBookmarkerSupplier);
    }
}
