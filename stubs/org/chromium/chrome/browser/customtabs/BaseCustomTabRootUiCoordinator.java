// Stand-in for the Chromium engine's org.chromium.chrome.browser.customtabs.BaseCustomTabRootUiCoordinator: the
// custom tab's window UI; its toolbar gets its native parts once start-up is done.
package org.chromium.chrome.browser.customtabs;

import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.chrome.browser.toolbar.top.ToolbarLayout;
import org.chromium.chrome.browser.ui.RootUiCoordinator;

public class BaseCustomTabRootUiCoordinator extends RootUiCoordinator {
    public BaseCustomTabRootUiCoordinator(BaseCustomTabActivity activity) {
        super(activity, null, activity.mShareDelegateSupplier, activity.mActivityTabProvider, activity.getWindowAndroid(),
                activity.getLifecycleDispatcher(), activity.getBrowserControlsManager(),
                activity.mEdgeToEdgeControllerSupplier, activity.mModalDialogManagerSupplier,
                activity.mTabCreatorManagerSupplier, new org.chromium.base.supplier.OneshotSupplierImpl(),
                () -> false, null);
    }

    /** The page's contextual action (none in a custom tab here). */
    public Object getContextualPageActionControllerForUi() {
        return null;
    }

    @Override
    public void onFinishNativeInitialization() {
        super.onFinishNativeInitialization();
        android.view.View toolbar = mActivity.findViewById(org.chromium.chrome.R.id.toolbar);
        if (toolbar instanceof ToolbarLayout) {
            ((ToolbarLayout) toolbar).onNativeLibraryReady();
        }
    }
}
