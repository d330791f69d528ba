/*
 * Supplies the tab delegate factory for the browser's own activity. It forwards its arguments to
 * the tabbed-mode base factory, passing null at one position of the base constructor, and keeps
 * the ephemeral tab coordinator supplier for itself. Its one override builds a tab's context menu
 * populator factory, wiring a menu item delegate to the tab's activity, tab model selector, root
 * UI coordinator and share delegate supplier.
 */
package com.amazon.slate.browser.tab;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.browser.contextmenu.SlateContextMenuPopulatorFactory;

import org.chromium.base.Callback;
import org.chromium.base.jank_tracker.JankTracker;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.TabbedModeTabDelegateFactory;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.fullscreen.FullscreenHtmlApiHandlerBase;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.init.ChromeActivityNativeDelegate;
import org.chromium.chrome.browser.metrics.StartupMetricsTracker;
import org.chromium.chrome.browser.share.ShareDelegateSupplier;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.TabUtils;
import org.chromium.chrome.browser.tabbed_mode.TabbedRootUiCoordinator;
import org.chromium.chrome.browser.tabmodel.TabCreatorManager;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorSupplier;
import org.chromium.components.browser_ui.bottomsheet.BottomSheetControllerImpl;
import org.chromium.components.browser_ui.util.ComposedBrowserControlsVisibilityDelegate;
import org.chromium.components.embedder_support.contextmenu.ContextMenuPopulatorFactory;
import org.chromium.ui.base.WindowAndroid;

public final class SlateTabDelegateFactory extends TabbedModeTabDelegateFactory {
    /**
     * Kept from the constructor because the context menu delegate built for every tab needs it; it
     * is the same supplier object that is given to the base class.
     */
    public final Supplier mEphemeralTabCoordinatorSupplier;

    public SlateTabDelegateFactory(
            SlateActivity activity,
            ComposedBrowserControlsVisibilityDelegate browserControlsVisibilityDelegate,
            ShareDelegateSupplier shareDelegateSupplier,
            OneshotSupplierImpl ephemeralTabCoordinatorSupplier,
            Callback<Tab> finishNativeInitializationCallback,
            BottomSheetControllerImpl sheetController,
            ChromeActivityNativeDelegate chromeActivityNativeDelegate,
            BrowserControlsManager browserControlsManager,
            FullscreenHtmlApiHandlerBase fullscreenManager,
            TabCreatorManager tabCreatorManager,
            TabModelSelectorSupplier tabModelSelectorSupplier,
            ObservableSupplierImpl layoutManagerSupplier,
            ObservableSupplierImpl edgeToEdgeControllerSupplier,
            Callback<Tab> initializeWebContentsCallback,
            BrowserControlsManager browserControlsManager2,
            Supplier mediaCaptuereNotificationSupplier,
            ActivityLifecycleDispatcherImpl activityLifecycleDispatcherImpl,
            WindowAndroid windowAndroid,
            JankTracker jankTracker,
            Supplier modalDialogManagerSupplier,
            ObservableSupplierImpl tabModalDialogManagerSupplier,
            ObservableSupplierImpl tabWebContentsDelegateAndroidModalDialogManagerSupplier,
            OneshotSupplierImpl tabContentManagerSupplier,
            ObservableSupplierImpl contextualSearchManagerSupplier,
            StartupMetricsTracker startupMetricsTracker) {
        // Arguments are passed through in the same order; the only value not taken from a
        // parameter is the null between the modal dialog manager supplier and the tab modal dialog
        // manager supplier.
        super(
                activity,
                browserControlsVisibilityDelegate,
                shareDelegateSupplier,
                ephemeralTabCoordinatorSupplier,
                finishNativeInitializationCallback,
                sheetController,
                chromeActivityNativeDelegate,
                browserControlsManager,
                fullscreenManager,
                tabCreatorManager,
                tabModelSelectorSupplier,
                layoutManagerSupplier,
                edgeToEdgeControllerSupplier,
                initializeWebContentsCallback,
                browserControlsManager2,
                mediaCaptuereNotificationSupplier,
                activityLifecycleDispatcherImpl,
                windowAndroid,
                jankTracker,
                modalDialogManagerSupplier,
                null,
                tabModalDialogManagerSupplier,
                tabWebContentsDelegateAndroidModalDialogManagerSupplier,
                tabContentManagerSupplier,
                contextualSearchManagerSupplier,
                startupMetricsTracker);
        mEphemeralTabCoordinatorSupplier = ephemeralTabCoordinatorSupplier;
    }

    @Override
    public ContextMenuPopulatorFactory createContextMenuPopulatorFactory(TabImpl tabImpl) {
        // The tab's activity must be a ChromeActivity whose root UI coordinator is a
        // TabbedRootUiCoordinator; otherwise the casts throw.
        ChromeActivity activity = (ChromeActivity) TabUtils.getActivity(tabImpl);
        // The registerCallbackForTesting method reference binds the coordinator present at this
        // call. The bottom sheet lambda instead reads mRootUiCoordinator and its controller each
        // time it is invoked, so it sees later values. The share delegate supplier goes to the
        // populator factory, not to the item delegate.
        return new SlateContextMenuPopulatorFactory(
                new TabSlateContextMenuItemDelegate(
                        activity,
                        tabImpl,
                        activity.getTabModelSelector(),
                        mEphemeralTabCoordinatorSupplier,
                        ((TabbedRootUiCoordinator) activity.mRootUiCoordinator)
                                ::registerCallbackForTesting,
                        activity::getSnackbarManager,
                        () -> activity.mRootUiCoordinator.mBottomSheetController),
                activity.mShareDelegateSupplier);
    }
}
