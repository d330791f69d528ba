// Stand-in for the Chromium engine's org.chromium.chrome.browser.TabbedModeTabDelegateFactory (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser;

public class TabbedModeTabDelegateFactory implements org.chromium.chrome.browser.tab.TabDelegateFactory {
    public TabbedModeTabDelegateFactory() {}
    /**
     * Keeps none of its arguments in this stub, unlike Chromium's factory, which holds them to
     * build each tab's delegates.
     */
    public TabbedModeTabDelegateFactory(org.chromium.chrome.browser.ChromeTabbedActivity a0, org.chromium.components.browser_ui.util.ComposedBrowserControlsVisibilityDelegate a1, org.chromium.chrome.browser.share.ShareDelegateSupplier a2, org.chromium.base.supplier.OneshotSupplierImpl a3, org.chromium.base.Callback a4, org.chromium.components.browser_ui.bottomsheet.BottomSheetControllerImpl a5, org.chromium.chrome.browser.init.ChromeActivityNativeDelegate a6, org.chromium.chrome.browser.fullscreen.BrowserControlsManager a7, org.chromium.chrome.browser.fullscreen.FullscreenHtmlApiHandlerBase a8, org.chromium.chrome.browser.tabmodel.TabCreatorManager a9, org.chromium.chrome.browser.tabmodel.TabModelSelectorSupplier a10, org.chromium.base.supplier.ObservableSupplierImpl a11, org.chromium.base.supplier.ObservableSupplierImpl a12, org.chromium.base.Callback a13, org.chromium.chrome.browser.fullscreen.BrowserControlsManager a14, org.chromium.base.supplier.Supplier a15, org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl a16, org.chromium.ui.base.WindowAndroid a17, org.chromium.base.jank_tracker.JankTracker a18, org.chromium.base.supplier.Supplier a19, java.lang.Object a20, org.chromium.base.supplier.ObservableSupplierImpl a21, org.chromium.base.supplier.ObservableSupplierImpl a22, org.chromium.base.supplier.OneshotSupplierImpl a23, org.chromium.base.supplier.ObservableSupplierImpl a24, org.chromium.chrome.browser.metrics.StartupMetricsTracker a25) {}
    /**
     * Returns null in this stub, whereas Chromium's builds a context menu populator factory for
     * the tab.
     */
    public org.chromium.components.embedder_support.contextmenu.ContextMenuPopulatorFactory createContextMenuPopulatorFactory(org.chromium.chrome.browser.tab.TabImpl a0) {return null;}

    /** The factory of an activity that is not tabbed (the smart-display variant's). */
    public TabbedModeTabDelegateFactory(org.chromium.chrome.browser.app.ChromeActivity a0, Object a1, Object a2,
            Object a3, Object a4, Object a5, Object a6, Object a7, Object a8, Object a9, Object a10, Object a11,
            Object a12, Object a13, Object a14, Object a15, Object a16, Object a17, Object a18, Object a19,
            Object a20, Object a21, Object a22, Object a23, Object a24, Object a25) {}
}
