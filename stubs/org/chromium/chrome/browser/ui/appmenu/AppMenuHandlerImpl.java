// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.appmenu.AppMenuHandlerImpl: shows the app
// menu as a plain popup menu over the window (the menu resource inflated, then the properties delegate's
// prepareMenu) and hands a chosen item to the delegate. The browser's subclass shows its own panel.
package org.chromium.chrome.browser.ui.appmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.PopupMenu;

import org.chromium.chrome.browser.browser_controls.BrowserControlsStateProvider;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.ui.base.WindowAndroid;

public class AppMenuHandlerImpl {
    public final Context mContext;
    public final AppMenuPropertiesDelegate mDelegate;
    public final AppMenuDelegate mAppMenuDelegate;
    public final View mDecorView;
    public final View mHardwareButtonMenuAnchor;
    /** The menu resource the popup inflates: the delegate's, or the one the older activity names. */
    public int mMenuResourceId;
    public PopupMenu mPopup;

    public AppMenuHandlerImpl(Context context, AppMenuPropertiesDelegate delegate, AppMenuDelegate appMenuDelegate,
            View decorView, ActivityLifecycleDispatcherImpl activityLifecycleDispatcher,
            View hardwareButtonAnchorView, Object appRectOnScreenSupplier, WindowAndroid windowAndroid,
            BrowserControlsStateProvider browserControlsStateProvider) {
        mContext = context;
        mDelegate = delegate;
        mAppMenuDelegate = appMenuDelegate;
        mDecorView = decorView;
        mHardwareButtonMenuAnchor = hardwareButtonAnchorView;
        mMenuResourceId = delegate.getAppMenuLayoutId();
    }

    public boolean shouldShowAppMenu() {
        return true;
    }

    public boolean showAppMenu(View anchorView, boolean startDragging) {
        if (!shouldShowAppMenu() || isAppMenuShowing()) {
            return false;
        }
        View anchor = anchorView != null ? anchorView
                : mHardwareButtonMenuAnchor != null ? mHardwareButtonMenuAnchor : mDecorView;
        PopupMenu popup = new PopupMenu(mContext, anchor);
        popup.inflate(mMenuResourceId);
        mDelegate.prepareMenu(popup.getMenu(), this);
        popup.setOnMenuItemClickListener(item -> {
            onMenuItemClicked(item.getItemId());
            return true;
        });
        popup.setOnDismissListener(menu -> {
            if (mPopup == menu) mPopup = null;
        });
        mPopup = popup;
        popup.show();
        return true;
    }

    public void hideAppMenu$1() {
        if (mPopup != null) mPopup.dismiss();
        mPopup = null;
    }

    public boolean isAppMenuShowing() {
        return mPopup != null;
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
