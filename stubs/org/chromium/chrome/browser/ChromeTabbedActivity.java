// Stand-in for the Chromium engine's org.chromium.chrome.browser.ChromeTabbedActivity (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser;

public class ChromeTabbedActivity extends org.chromium.chrome.browser.app.ChromeActivity {
    public org.chromium.chrome.browser.fullscreen.BrowserControlsManager getBrowserControlsManager() {return null;}
    public boolean isInOverviewMode() {return false;}
    public java.lang.Object getCurrentTabModel() {return null;}
    public org.chromium.content_public.browser.WebContents getCurrentWebContents() {return null;}
    public org.chromium.ui.modaldialog.ModalDialogManager getModalDialogManager() {return null;}
    public void finishNativeInitialization() {}
    public void registerReceiver(java.lang.Object a0, android.content.IntentFilter a1, java.lang.String a2, java.lang.Object a3) {}
    public java.lang.Object getCurrentTabCreator() {return null;}
    public void initDeferredStartupForActivity() {}
    public void initHub() {}
    public void initializeCompositor() {}
    public void initializeState() {}
    public boolean maybeHandleUrlIntent(android.content.Intent a0) {return false;}
    public org.chromium.chrome.browser.tab.Tab getActivityTab() {return null;}
    public void onDestroyInternal() {}
    public boolean onMenuOrKeyboardAction(int a0, boolean a1, java.lang.Object a2) {return false;}
    public void onNewIntentWithNative(android.content.Intent a0) {}
    public void onPauseWithNative() {}
    public void onPreCreate() {}
    public void onResumeWithNative() {}
    public java.lang.Object getSnackbarManager() {return null;}
    public void onStartWithNative() {}
    public void onStopWithNative() {}
    public void onTabSwitcherClicked() {}
    public java.lang.Object getTabCreator(boolean a0) {return null;}
    public void performOnConfigurationChanged(android.content.res.Configuration a0) {}
    public void performPostInflationStartup() {}
    public void postInflationStartup() {}
    public void performPreInflationStartup() {}
    public org.chromium.chrome.browser.tab.Tab processUrlViewIntent(org.chromium.content_public.browser.LoadUrlParams a0, int a1, java.lang.String a2, int a3, android.content.Intent a4) {return null;}
    public org.chromium.chrome.browser.ui.appmenu.AppMenuPropertiesDelegate createAppMenuPropertiesDelegate() {return null;}
    public org.chromium.chrome.browser.tabmodel.TabModelSelectorSupplier mTabModelSelectorSupplier;
    public org.chromium.ui.base.ActivityWindowAndroid mWindowAndroid;
    public org.chromium.base.supplier.ObservableSupplierImpl mTabContentManagerSupplier;
    public android.os.Bundle mSavedInstanceState;
    public org.chromium.chrome.browser.multiwindow.MultiInstanceManagerImpl mMultiInstanceManager;
    public org.chromium.components.browser_ui.edge_to_edge.EdgeToEdgeManager mEdgeToEdgeManager;
    public org.chromium.base.supplier.ObservableSupplierImpl mBookmarkManagerOpenerSupplier;
    public org.chromium.chrome.browser.share.ShareDelegateSupplier mShareDelegateSupplier;
    public org.chromium.chrome.browser.ActivityTabProvider mActivityTabProvider;
    public org.chromium.base.supplier.ObservableSupplierImpl mTabBookmarkerSupplier;
    public org.chromium.base.supplier.OneshotSupplierImpl mIncognitoTabSwitcherSupplier;
    public org.chromium.base.supplier.OneshotSupplierImpl mHubManagerSupplier;
    public org.chromium.base.supplier.OneshotSupplierImpl mLayoutStateProviderSupplier;
    public org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl mLifecycleDispatcher;
    public org.chromium.base.supplier.ObservableSupplierImpl mLayoutManagerSupplier;
    public org.chromium.base.supplier.ObservableSupplierImpl mModalDialogManagerSupplier;
    public org.chromium.base.supplier.ObservableSupplierImpl mTabCreatorManagerSupplier;
    public org.chromium.base.supplier.ObservableSupplierImpl mCompositorViewHolderSupplier;
    public org.chromium.base.supplier.ObservableSupplierImpl mEdgeToEdgeControllerSupplier;
    public org.chromium.base.supplier.OneshotSupplierImpl mSystemBarColorHelperSupplier;
    public org.chromium.ui.base.IntentRequestTrackerImpl mIntentRequestTracker;
    public org.chromium.chrome.browser.back_press.BackPressManager mBackPressManager;
    public org.chromium.chrome.browser.keyboard_accessory.ManualFillingComponentSupplier mManualFillingComponentSupplier;
    public org.chromium.base.supplier.OneshotSupplier mProfileProviderSupplier;
    public org.chromium.chrome.browser.app.tabmodel.TabModelOrchestrator mTabModelOrchestrator;
    public boolean mUiWithNativeInitialized;
    public org.chromium.chrome.browser.ui.RootUiCoordinator mRootUiCoordinator;
    public java.lang.Object mTabModelSelector;
    public java.lang.Object mHubProvider;
    public org.chromium.chrome.browser.compositor.layouts.LayoutManagerChrome mLayoutManager;
    public java.lang.Object mInactivityTracker;
    public boolean mIsTablet;
    public void createInitialTab() {}
    public org.chromium.chrome.browser.app.metrics.LaunchCauseMetrics createLaunchCauseMetrics() {return null;}
    public org.chromium.chrome.browser.ui.RootUiCoordinator createRootUiCoordinator() {return null;}
    public android.util.Pair createTabCreators() {return null;}
    public org.chromium.chrome.browser.app.tabmodel.TabModelOrchestrator createTabModelOrchestrator() {return null;}
    public boolean doAddToHomescreen(int a0, org.chromium.chrome.browser.tab.Tab a1) {return false;}
    public org.chromium.chrome.browser.tabmodel.TabModelSelectorBase getTabModelSelector() {return null;}
    public int getToolbarLayoutId() {return 0;}
    public boolean onMenuOrKeyboardAction(int a0, boolean a1) {return false;}
    public void preInflationStartup() {}
    public void refreshSignIn() {}
}
