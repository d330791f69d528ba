package com.amazon.slate.browser.appmenu;

import android.view.View;
import android.view.ViewConfiguration;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateTabbedRootUiCoordinator$AppRectSupplier;

import gen.base_module.R;

import java.util.function.Supplier;

import org.chromium.base.CallbackController;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.app.appmenu.AppMenuPropertiesDelegateImpl;
import org.chromium.chrome.browser.browser_controls.BrowserControlsStateProvider;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.readaloud.ReadAloudController;
import org.chromium.chrome.browser.toolbar.ToolbarManager;
import org.chromium.chrome.browser.ui.appmenu.AppMenuBlocker;
import org.chromium.chrome.browser.ui.appmenu.AppMenuCoordinator;
import org.chromium.chrome.browser.ui.appmenu.AppMenuHandlerImpl;
import org.chromium.chrome.browser.ui.appmenu.AppMenuPropertiesDelegate;
import org.chromium.ui.base.WindowAndroid;

/** Helper class that provides access the AppMenu for {@link SlateActivity}. */
public final class SlateAppMenuCoordinatorImpl implements AppMenuCoordinator {
    public final ChromeActivity mContext;
    public final AppMenuPropertiesDelegate mAppMenuPropertiesDelegate;
    public final SlateAppMenuHandler mAppMenuHandler;
    public final ToolbarManager mButtonDelegate;

    /**
     * Creates an SlateAppMenuCoordinatorImpl.
     *
     * @param context The activity context this component is in.
     * @param delegate The activity that creates the properties delegate and handles menu item clicks.
     * @param decorView The decor view for the window where app menu will be attached.
     * @param lifecycleDispatcher The lifecycle dispatcher of the activity.
     * @param buttonDelegate Provides the menu button view.
     * @param initCallback Passed on to the app menu handler.
     * @param windowAndroid The window the app menu belongs to.
     * @param browserControlsStateProvider Provides the state of the browser controls.
     */
    public SlateAppMenuCoordinatorImpl(
            ChromeActivity context,
            SlateActivity delegate,
            View decorView,
            ActivityLifecycleDispatcherImpl lifecycleDispatcher,
            ToolbarManager buttonDelegate,
            SlateTabbedRootUiCoordinator$AppRectSupplier initCallback,
            WindowAndroid windowAndroid,
            BrowserControlsStateProvider browserControlsStateProvider) {
        mContext = context;
        mButtonDelegate = buttonDelegate;
        // The properties delegate comes from the SlateActivity and is shared with the handler.
        // destroy casts it, so it must be an AppMenuPropertiesDelegateImpl.
        mAppMenuPropertiesDelegate = delegate.createAppMenuPropertiesDelegate();
        // The menu anchor is menu_anchor_stub, found in mContext's own decor view rather than in
        // the decorView argument.
        mAppMenuHandler =
                new SlateAppMenuHandler(
                        mContext,
                        mAppMenuPropertiesDelegate,
                        delegate,
                        decorView,
                        lifecycleDispatcher,
                        mContext.getWindow()
                                .getDecorView()
                                .findViewById(R.id.menu_anchor_stub),
                        initCallback,
                        windowAndroid,
                        browserControlsStateProvider);
    }

    @Override
    public void destroy() {
        // The panel is hidden before the delegate's callbacks and observers are released.
        mAppMenuHandler.hideAppMenu$1();
        AppMenuPropertiesDelegateImpl propertiesDelegate =
                (AppMenuPropertiesDelegateImpl) mAppMenuPropertiesDelegate;
        Supplier readAloudControllerSupplier = propertiesDelegate.mReadAloudControllerSupplier;
        CallbackController callbackController = propertiesDelegate.mCallbackController;
        // Nulling the field after destroy makes a second destroy skip this step.
        if (callbackController != null) {
            callbackController.destroy();
            propertiesDelegate.mCallbackController = null;
        }
        // The supplier itself must be non-null. The observer is removed only if a controller
        // exists right now, and get must return the same controller both times.
        if (readAloudControllerSupplier.get() != null) {
            ReadAloudController controller = (ReadAloudController) readAloudControllerSupplier.get();
            controller.mReadabilityUpdateObserverList.removeObserver(
                    propertiesDelegate.mReadAloudAppMenuResetter);
        }
    }

    @Override
    public void showAppMenuForKeyboardEvent() {
        // With a hardware menu key the menu is shown unanchored. Otherwise it is anchored to the
        // toolbar's menu button, without drag.
        View anchorView =
                ViewConfiguration.get(mContext).hasPermanentMenuKey()
                        ? null
                        : mButtonDelegate.getMenuButtonView();
        mAppMenuHandler.showAppMenu(anchorView, false);
    }

    // AppMenuCoordinator implementation.
    @Override
    public void registerAppMenuBlocker(AppMenuBlocker blocker) {
        // The list allows duplicates. Unregistering removes one instance, so a blocker registered
        // twice must be unregistered twice.
        mAppMenuHandler.mBlockers.add(blocker);
    }

    @Override
    public void unregisterAppMenuBlocker(AppMenuBlocker blocker) {
        mAppMenuHandler.mBlockers.remove(blocker);
    }

    @Override
    public AppMenuHandlerImpl getAppMenuHandler() {
        return mAppMenuHandler;
    }

    @Override
    public AppMenuPropertiesDelegate getAppMenuPropertiesDelegate() {
        return mAppMenuPropertiesDelegate;
    }
}
