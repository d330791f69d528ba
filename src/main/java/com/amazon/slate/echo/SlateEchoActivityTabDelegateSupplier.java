/*
 * Supplier whose result is picked by classId for the activity's tabbed-mode setup: id 0 yields 0,
 * id 1 the activity's snackbar manager, id 2 Boolean.FALSE, and any other id builds a new
 * TabbedModeTabDelegateFactory. The factory case nests two suppliers, an id 1 instance of this
 * class for the snackbar manager and an id 1 SlateEchoActivityToolbarSupplier for the toolbar.
 * Those values are therefore read when the factory asks for them, not when it is built.
 */
package com.amazon.slate.echo;

import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.TabbedModeTabDelegateFactory;
import org.chromium.components.browser_ui.util.BrowserControlsVisibilityDelegate;
import org.chromium.components.browser_ui.util.ComposedBrowserControlsVisibilityDelegate;

public final class SlateEchoActivityTabDelegateSupplier implements Supplier {
    public final int classId;
    public final SlateEchoActivity activity;

    public SlateEchoActivityTabDelegateSupplier(SlateEchoActivity _activity, int _classId) {
        this.classId = _classId;
        this.activity = _activity;
    }

    @Override
    public final Object get() {
        switch (classId) {
            case 0:
                {
                    activity.getClass();
                    // Autoboxed to an Integer, because get returns Object.
                    return 0;
                }
            case 1:
                return activity.getSnackbarManager();
            case 2:
                {
                    activity.getClass();
                    return Boolean.FALSE;
                }
            default:
                {
                    SlateEchoActivity activity = this.activity;
                    // The visibility delegate is created from an empty delegate array once and
                    // cached on the activity, so every factory built here shares the same
                    // instance.
                    if (activity.mAppBrowserControlsVisibilityDelegate == null) {
                        BrowserControlsVisibilityDelegate[] delegates =
                                new BrowserControlsVisibilityDelegate[0];
                        activity.mAppBrowserControlsVisibilityDelegate =
                                new ComposedBrowserControlsVisibilityDelegate(delegates);
                    }
                    // Each call returns a new factory; the activity fills three of its parameters,
                    // and the browser controls manager fills two more plus a third through its
                    // HTML API handler.
                    return new TabbedModeTabDelegateFactory(
                            activity,
                            activity.mAppBrowserControlsVisibilityDelegate,
                            activity.mShareDelegateSupplier,
                            null,
                            null,
                            null,
                            activity,
                            activity.getBrowserControlsManager(),
                            activity.getBrowserControlsManager().mHtmlApiHandler,
                            activity,
                            activity.mTabModelSelectorSupplier,
                            activity.mCompositorViewHolderSupplier,
                            activity.mModalDialogManagerSupplier,
                            new SlateEchoActivityTabDelegateSupplier(activity, 1),
                            activity.getBrowserControlsManager(),
                            activity.mActivityTabProvider,
                            activity.mLifecycleDispatcher,
                            activity.mWindowAndroid,
                            null,
                            new SlateEchoActivityToolbarSupplier(
                                    1, activity.mRootUiCoordinator.mToolbarManager),
                            null,
                            activity.mTabContentManagerSupplier,
                            activity.mRootUiCoordinator.mToolbarManager.mTabStripHeightSupplier,
                            new OneshotSupplierImpl<>(),
                            activity.mEdgeToEdgeControllerSupplier,
                            activity.mStartupMetricsTracker);
                }
        }
    }
}
