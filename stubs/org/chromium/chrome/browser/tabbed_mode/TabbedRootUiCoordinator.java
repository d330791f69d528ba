// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabbed_mode.TabbedRootUiCoordinator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tabbed_mode;

public class TabbedRootUiCoordinator extends org.chromium.chrome.browser.ui.RootUiCoordinator {
    public TabbedRootUiCoordinator() {}
    public java.lang.Object mFindToolbarManager;
    public android.content.Context mActivity;
    public java.lang.Object mActivityTabProvider;
    public java.lang.Object mModalDialogManagerSupplier;
    public org.chromium.chrome.browser.toolbar.ToolbarManager mToolbarManager;
    public org.chromium.ui.base.ActivityWindowAndroid mWindowAndroid;
    public org.chromium.chrome.browser.fullscreen.BrowserControlsManager mBrowserControlsManager;
    public org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl mActivityLifecycleDispatcher;
    public java.lang.Object mAppMenuCoordinator;
    public java.lang.Object mAppMenuSupplier;
    public org.chromium.chrome.browser.theme.TopUiThemeColorProvider mTopUiThemeColorProvider;
    public org.chromium.components.browser_ui.widget.scrim.ScrimManager mScrimManager;
    public org.chromium.components.browser_ui.bottomsheet.BottomSheetControllerImpl mBottomSheetController;
    public java.lang.Object mBottomControlsStacker;
    public java.lang.Object mOnOmniboxFocusChangedListener;
    public java.lang.Object mShareDelegateSupplier;
    public java.lang.Object mActionModeControllerCallback;
    public java.lang.Object mLayoutStateProviderOneShotSupplier;
    public java.lang.Object mIsInOverviewModeSupplier;
    public java.lang.Object mStatusBarColorController;
    public java.lang.Object mDataSharingTabManager;
    public java.lang.Object mTabCreatorManagerSupplier;
    public java.lang.Object mMerchantTrustSignalsCoordinatorSupplier;
    public java.lang.Object mReadAloudControllerSupplier;
    public java.lang.Object mMultiInstanceManager;
    public TabbedRootUiCoordinator(org.chromium.chrome.browser.ChromeTabbedActivity a0, java.lang.Object a1, org.chromium.chrome.browser.share.ShareDelegateSupplier a2, org.chromium.chrome.browser.ActivityTabProvider a3, org.chromium.chrome.browser.tabmodel.TabModelSelectorProfileSupplier a4, org.chromium.base.supplier.ObservableSupplierImpl a5, org.chromium.base.supplier.ObservableSupplierImpl a6, org.chromium.chrome.browser.tabmodel.TabModelSelectorSupplier a7, org.chromium.base.supplier.OneshotSupplierImpl a8, org.chromium.base.supplier.OneshotSupplierImpl a9, org.chromium.base.supplier.OneshotSupplierImpl a10, org.chromium.base.supplier.OneshotSupplierImpl a11, org.chromium.base.supplier.OneshotSupplierImpl a12, org.chromium.chrome.browser.fullscreen.BrowserControlsManager a13, org.chromium.ui.base.ActivityWindowAndroid a14, org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl a15, org.chromium.base.supplier.ObservableSupplierImpl a16, org.chromium.chrome.browser.ChromeTabbedActivity a17, java.lang.Object a18, org.chromium.base.supplier.ObservableSupplierImpl a19, org.chromium.chrome.browser.ChromeTabbedActivity a20, java.lang.Object a21, java.lang.Object a22, org.chromium.base.supplier.ObservableSupplierImpl a23, org.chromium.chrome.browser.fullscreen.FullscreenHtmlApiHandlerBase a24, org.chromium.base.supplier.ObservableSupplierImpl a25, org.chromium.base.supplier.ObservableSupplierImpl a26, java.lang.Object a27, org.chromium.base.supplier.ObservableSupplierImpl a28, org.chromium.base.supplier.OneshotSupplierImpl a29, java.lang.Object a30, org.chromium.chrome.browser.ChromeTabbedActivity a31, org.chromium.chrome.browser.ChromeTabbedActivity a32, org.chromium.base.supplier.OneshotSupplierImpl a33, org.chromium.ui.base.IntentRequestTrackerImpl a34, org.chromium.ui.InsetObserver a35, java.lang.Object a36, java.lang.Object a37, boolean a38, org.chromium.chrome.browser.back_press.BackPressManager a39, android.os.Bundle a40, org.chromium.chrome.browser.multiwindow.MultiInstanceManagerImpl a41, org.chromium.base.supplier.ObservableSupplierImpl a42, org.chromium.chrome.browser.keyboard_accessory.ManualFillingComponentSupplier a43, org.chromium.components.browser_ui.edge_to_edge.EdgeToEdgeManager a44, org.chromium.base.supplier.ObservableSupplierImpl a45) {}
    public void initAppMenu() {}
    public void initializeToolbar() {}
}
