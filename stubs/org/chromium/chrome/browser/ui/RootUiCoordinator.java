// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.RootUiCoordinator: builds the browser
// window's UI after inflation (find bar, toolbar, app menu) and finishes it when native start-up is done.
package org.chromium.chrome.browser.ui;

import android.graphics.Rect;
import android.view.View;

import org.chromium.base.Callback;
import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.browser_controls.BottomControlsStacker;
import org.chromium.chrome.browser.browser_controls.BrowserStateBrowserControlsVisibilityDelegate;
import org.chromium.chrome.browser.data_sharing.DataSharingTabManager;
import org.chromium.chrome.browser.findinpage.FindToolbarManager;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.multiwindow.MultiInstanceManagerImpl;
import org.chromium.chrome.browser.readaloud.ReadAloudControllerSupplier;
import org.chromium.chrome.browser.theme.TopUiThemeColorProvider;
import org.chromium.chrome.browser.toolbar.ToolbarManager;
import org.chromium.chrome.browser.toolbar.top.ToolbarActionModeCallback;
import org.chromium.chrome.browser.ui.appmenu.AppMenuCoordinator;
import org.chromium.chrome.browser.ui.system.StatusBarColorController;
import org.chromium.components.browser_ui.bottomsheet.BottomSheetControllerImpl;
import org.chromium.components.browser_ui.widget.scrim.ScrimManager;
import org.chromium.ui.base.ActivityWindowAndroid;

public class RootUiCoordinator {
    public final ChromeActivity mActivity;
    public final ActivityTabProvider mActivityTabProvider;
    public final ObservableSupplier mShareDelegateSupplier;
    public final ActivityWindowAndroid mWindowAndroid;
    public final ActivityLifecycleDispatcherImpl mActivityLifecycleDispatcher;
    public final BrowserControlsManager mBrowserControlsManager;
    public final ObservableSupplierImpl mEdgeToEdgeControllerSupplier;
    public final Supplier mModalDialogManagerSupplier;
    public final ObservableSupplierImpl<org.chromium.chrome.browser.tabmodel.TabCreatorManager> mTabCreatorManagerSupplier;
    public final OneshotSupplier mLayoutStateProviderOneShotSupplier;
    public final Supplier mIsInOverviewModeSupplier;
    public final MultiInstanceManagerImpl mMultiInstanceManager;
    public final Callback<Boolean> mOnOmniboxFocusChangedListener;
    public final OneshotSupplierImpl mAppMenuSupplier = new OneshotSupplierImpl();
    public final ObservableSupplierImpl<org.chromium.chrome.browser.tab.TabObscuringHandler> mTabObscuringHandlerSupplier =
            new ObservableSupplierImpl<>();
    public final ObservableSupplierImpl mMerchantTrustSignalsCoordinatorSupplier = new ObservableSupplierImpl();
    public final OneshotSupplierImpl mEphemeralTabCoordinatorSupplier = new OneshotSupplierImpl();
    public final TopUiThemeColorProvider mTopUiThemeColorProvider = new TopUiThemeColorProvider();
    public final ToolbarActionModeCallback mActionModeControllerCallback = new ToolbarActionModeCallback();
    public final BottomControlsStacker mBottomControlsStacker = new BottomControlsStacker();
    public final StatusBarColorController mStatusBarColorController = new StatusBarColorController();
    public final ReadAloudControllerSupplier mReadAloudControllerSupplier = new ReadAloudControllerSupplier();
    public final DataSharingTabManager mDataSharingTabManager = new DataSharingTabManager();
    public final BrowserStateBrowserControlsVisibilityDelegate mAppBrowserControlsVisibilityDelegate =
            new BrowserStateBrowserControlsVisibilityDelegate();
    public ScrimManager mScrimManager;
    public BottomSheetControllerImpl mBottomSheetController;
    public FindToolbarManager mFindToolbarManager;
    public ToolbarManager mToolbarManager;
    public AppMenuCoordinator mAppMenuCoordinator;
    /** The smart-display variant's coordinator's: the compositor view holder. */
    public ObservableSupplierImpl<org.chromium.chrome.browser.compositor.CompositorViewHolder> mCompositorViewHolderSupplier;

    /** The engine's full constructor (the smart-display variant's root UI). */
    public RootUiCoordinator(ChromeActivity activity, Callback<Boolean> onOmniboxFocusChangedListener,
            ObservableSupplier shareDelegateSupplier, ActivityTabProvider tabProvider,
            ObservableSupplier profileSupplier, ObservableSupplierImpl bookmarkModelSupplier,
            ObservableSupplierImpl tabBookmarkerSupplier, ObservableSupplier tabModelSelectorSupplier,
            OneshotSupplierImpl tabSwitcherSupplier, OneshotSupplierImpl incognitoTabSwitcherSupplier,
            OneshotSupplierImpl hubManagerSupplier, OneshotSupplierImpl intentMetadataOneshotSupplier,
            BrowserControlsManager browserControlsManager, ActivityWindowAndroid windowAndroid,
            ActivityLifecycleDispatcherImpl activityLifecycleDispatcher, ObservableSupplierImpl layoutManagerSupplier,
            Object menuOrKeyboardActionController, Supplier activityThemeColorSupplier,
            ObservableSupplierImpl modalDialogManagerSupplier, Object appMenuBlocker, Object supportsAppMenuSupplier,
            Object supportsFindInPage, ObservableSupplierImpl tabCreatorManagerSupplier,
            Object fullscreenManager, ObservableSupplierImpl compositorViewHolderSupplier,
            ObservableSupplierImpl tabContentManagerSupplier, Supplier snackbarManagerSupplier,
            ObservableSupplierImpl edgeToEdgeControllerSupplier, int activityType, Supplier isInOverviewModeSupplier,
            Object appMenuDelegate, Object statusBarColorProvider, Object intentRequestTracker,
            OneshotSupplierImpl ephemeralTabCoordinatorSupplier, boolean initializeUiWithIncognitoColors,
            Object backPressManager, android.os.Bundle savedInstanceState, ObservableSupplierImpl overviewColorSupplier,
            Object edgeToEdgeManager) {
        // Only these arguments are passed on. The profile, bookmark, tab model, layout manager and
        // other suppliers are dropped, though the engine's coordinator keeps and uses them. The
        // layout state supplier is a new empty one and the multi-instance manager is null.
        this(activity, onOmniboxFocusChangedListener, shareDelegateSupplier, tabProvider, windowAndroid,
                activityLifecycleDispatcher, browserControlsManager, edgeToEdgeControllerSupplier,
                modalDialogManagerSupplier, tabCreatorManagerSupplier, new OneshotSupplierImpl(),
                isInOverviewModeSupplier, null);
        mCompositorViewHolderSupplier = compositorViewHolderSupplier;
    }

    /** The height of the control container (the toolbar's), as a dimension resource; -1 for the default. */
    public int getControlContainerHeightResource() {
        return -1;
    }

    public RootUiCoordinator(ChromeActivity activity, Callback<Boolean> onOmniboxFocusChangedListener,
            ObservableSupplier shareDelegateSupplier, ActivityTabProvider tabProvider,
            ActivityWindowAndroid windowAndroid, ActivityLifecycleDispatcherImpl activityLifecycleDispatcher,
            BrowserControlsManager browserControlsManager, ObservableSupplierImpl edgeToEdgeControllerSupplier,
            Supplier modalDialogManagerSupplier, ObservableSupplierImpl tabCreatorManagerSupplier,
            OneshotSupplier layoutStateProviderOneShotSupplier, Supplier isInOverviewModeSupplier,
            MultiInstanceManagerImpl multiInstanceManager) {
        mActivity = activity;
        mOnOmniboxFocusChangedListener = onOmniboxFocusChangedListener;
        mShareDelegateSupplier = shareDelegateSupplier;
        mActivityTabProvider = tabProvider;
        mWindowAndroid = windowAndroid;
        mActivityLifecycleDispatcher = activityLifecycleDispatcher;
        mBrowserControlsManager = browserControlsManager;
        mEdgeToEdgeControllerSupplier = edgeToEdgeControllerSupplier;
        mModalDialogManagerSupplier = modalDialogManagerSupplier;
        mTabCreatorManagerSupplier = tabCreatorManagerSupplier;
        mLayoutStateProviderOneShotSupplier = layoutStateProviderOneShotSupplier;
        mIsInOverviewModeSupplier = isInOverviewModeSupplier;
        mMultiInstanceManager = multiInstanceManager;
    }

    /** After the layout is inflated: the scrim, the bottom sheet, the find bar, the toolbar, the menu. */
    public void onPostInflationStartup() {
        mScrimManager = new ScrimManager(mActivity);
        mBottomSheetController = new BottomSheetControllerImpl();
        mFindToolbarManager = new FindToolbarManager(mActivity);
        initializeToolbar();
        initAppMenu();
    }

    /**
     * Empty here, so mToolbarManager stays null unless something else sets it. Chromium builds the
     * ToolbarManager in this step. With it null, onFinishNativeInitialization and destroy do
     * nothing for the toolbar.
     */
    public void initializeToolbar() {}

    /**
     * Empty here, so no AppMenuCoordinator is made and mAppMenuSupplier is never filled. Chromium
     * creates the app menu coordinator in this step.
     */
    public void initAppMenu() {}

    /** After native start-up: the toolbar gets its native parts (tab state, autocomplete). */
    public void onFinishNativeInitialization() {
        if (mToolbarManager != null) {
            mToolbarManager.initializeWithNative();
        }
    }

    public BrowserStateBrowserControlsVisibilityDelegate getAppBrowserControlsVisibilityDelegate() {
        return mAppBrowserControlsVisibilityDelegate;
    }

    public Rect getAppRectOnScreen() {
        View root = mActivity.getWindow().getDecorView();
        Rect rect = new Rect();
        root.getGlobalVisibleRect(rect);
        return rect;
    }

    public void destroy() {
        if (mToolbarManager != null) {
            mToolbarManager.destroy();
        }
        if (mAppMenuCoordinator != null) {
            mAppMenuCoordinator.destroy();
        }
    }

    public ToolbarManager getToolbarManager() {
        return mToolbarManager;
    }
}
