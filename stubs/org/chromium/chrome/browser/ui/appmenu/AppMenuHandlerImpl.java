// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.appmenu.AppMenuHandlerImpl: shows the app
// menu and hands a chosen item to the delegate. The browser's subclass shows its own panel.
package org.chromium.chrome.browser.ui.appmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import org.chromium.chrome.browser.browser_controls.BrowserControlsStateProvider;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.ui.base.WindowAndroid;

public class AppMenuHandlerImpl {
    public final Context mContext;
    public final AppMenuPropertiesDelegate mDelegate;
    public final AppMenuDelegate mAppMenuDelegate;
    public final View mDecorView;
    public final View mHardwareButtonMenuAnchor;
    public boolean mShowing;

    public AppMenuHandlerImpl(Context context, AppMenuPropertiesDelegate delegate, AppMenuDelegate appMenuDelegate,
            View decorView, ActivityLifecycleDispatcherImpl activityLifecycleDispatcher,
            View hardwareButtonAnchorView, Object appRectOnScreenSupplier, WindowAndroid windowAndroid,
            BrowserControlsStateProvider browserControlsStateProvider) {
        mContext = context;
        mDelegate = delegate;
        mAppMenuDelegate = appMenuDelegate;
        mDecorView = decorView;
        mHardwareButtonMenuAnchor = hardwareButtonAnchorView;
    }

    public boolean shouldShowAppMenu() {
        return true;
    }

    public boolean showAppMenu(View anchorView, boolean startDragging) {
        if (!shouldShowAppMenu() || mShowing) {
            return false;
        }
        mShowing = true;
        return true;
    }

    public void hideAppMenu$1() {
        mShowing = false;
    }

    public boolean isAppMenuShowing() {
        return mShowing;
    }

    /** A chosen item goes to the delegate, as the engine's menu does. */
    public void onMenuItemClicked(int itemId) {
        hideAppMenu$1();
        mAppMenuDelegate.onMenuOrKeyboardAction(itemId, true);
    }

    public void setMenuHighlight(Integer highlightItemId) {}

    public void menuItemContentChanged(int itemId) {}

    public void onConfigurationChanged(Configuration newConfig) {}
}
