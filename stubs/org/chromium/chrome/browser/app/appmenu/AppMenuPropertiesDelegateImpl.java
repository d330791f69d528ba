// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.appmenu.AppMenuPropertiesDelegateImpl: what
// the app menu holds for the current state of the browser.
package org.chromium.chrome.browser.app.appmenu;

import org.chromium.base.Callback;
import org.chromium.base.CallbackController;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.ui.appmenu.AppMenuPropertiesDelegate;

public class AppMenuPropertiesDelegateImpl implements AppMenuPropertiesDelegate {
    public Supplier mReadAloudControllerSupplier = () -> null;
    public CallbackController mCallbackController = new CallbackController();
    public Callback mReadAloudAppMenuResetter;
    public org.chromium.chrome.browser.app.ChromeActivity mActivity;
    public org.chromium.chrome.browser.ActivityTabProvider mActivityTabProvider;
    public org.chromium.chrome.browser.tabmodel.TabModelSelectorBase mTabModelSelector;
    public org.chromium.chrome.browser.toolbar.ToolbarManager mToolbarManager;
    public android.view.View mDecorView;
    public org.chromium.base.supplier.ObservableSupplier mBookmarkModelSupplier;

    public AppMenuPropertiesDelegateImpl() {}

    /**
     * The multi-window mode dispatcher and the layout state providers supplier are dropped in this
     * stub, whereas the Chromium class keeps both.
     */
    public AppMenuPropertiesDelegateImpl(org.chromium.chrome.browser.app.ChromeActivity activity,
            org.chromium.chrome.browser.ActivityTabProvider activityTabProvider,
            org.chromium.chrome.browser.multiwindow.MultiWindowModeStateDispatcherImpl multiWindowModeStateDispatcher,
            org.chromium.chrome.browser.tabmodel.TabModelSelectorBase tabModelSelector,
            org.chromium.chrome.browser.toolbar.ToolbarManager toolbarManager, android.view.View decorView,
            org.chromium.base.supplier.OneshotSupplier layoutStateProvidersSupplier,
            org.chromium.base.supplier.ObservableSupplier bookmarkModelSupplier,
            Supplier readAloudControllerSupplier) {
        mActivity = activity;
        mActivityTabProvider = activityTabProvider;
        mTabModelSelector = tabModelSelector;
        mToolbarManager = toolbarManager;
        mDecorView = decorView;
        mBookmarkModelSupplier = bookmarkModelSupplier;
        mReadAloudControllerSupplier = readAloudControllerSupplier;
    }
}
