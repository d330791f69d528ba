package com.amazon.slate.browser.appmenu;

import android.content.res.Configuration;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateTabbedRootUiCoordinator$AppRectSupplier;

import gen.base_module.R;

import java.util.ArrayList;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.browser_controls.BrowserControlsStateProvider;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.ui.appmenu.AppMenuBlocker;
import org.chromium.chrome.browser.ui.appmenu.AppMenuDelegate;
import org.chromium.chrome.browser.ui.appmenu.AppMenuHandlerImpl;
import org.chromium.chrome.browser.ui.appmenu.AppMenuPropertiesDelegate;
import org.chromium.ui.base.WindowAndroid;

/** The handler for all app menu related work. */
public final class SlateAppMenuHandler extends AppMenuHandlerImpl {
    public final ArrayList<AppMenuBlocker> mBlockers;
    /**
     * Starts as a NullHandler, so hide and isShowing are no-ops until the first showAppMenu.
     */
    public SlateAppMenuHandler$RightPanelHandler mHandler;

    public final ChromeActivity mActivity;

    /**
     * Constructs the AppMenuHandler.
     *
     * @param activity The activity whose right panel is used as the app menu.
     * @param appMenuPropertiesDelegate The delegate that supplies properties to App Menu.
     * @param delegate handles menu item clicks.
     * @param decorView the decorView the AppMenu will be anchored to.
     * @param lifecycleDispatcher The lifecycle dispatcher of the activity.
     * @param anchorView The view the menu is anchored to.
     * @param visibilityObserver Passed on to the base handler.
     * @param windowAndroid The window the app menu belongs to.
     * @param browserControlsStateProvider Provides the state of the browser controls.
     */
    public SlateAppMenuHandler(
            final ChromeActivity activity,
            AppMenuPropertiesDelegate appMenuPropertiesDelegate,
            AppMenuDelegate delegate,
            View decorView,
            ActivityLifecycleDispatcherImpl lifecycleDispatcher,
            View anchorView,
            SlateTabbedRootUiCoordinator$AppRectSupplier visibilityObserver,
            WindowAndroid windowAndroid,
            BrowserControlsStateProvider browserControlsStateProvider) {

        // The base class gets the application context. The activity is kept separately because the
        // drawer is looked up through it.
        super(
                ContextUtils.getApplicationContext(),
                appMenuPropertiesDelegate,
                delegate,
                decorView,
                lifecycleDispatcher,
                anchorView,
                visibilityObserver,
                windowAndroid,
                browserControlsStateProvider);
        // This check runs only after super has already received the delegate.
        DCheck.isNotNull(appMenuPropertiesDelegate);

        mActivity = activity;

        mBlockers = new ArrayList<>();
        mHandler = new SlateAppMenuHandler$NullHandler();
    }

    @Override
    public boolean shouldShowAppMenu() {
        // True only if every blocker allows the menu. With no blockers this is true.
        return !mBlockers.stream().anyMatch(e -> !e.canShowAppMenu());
    }

    /**
     * Highlighting is ignored; the right panel has no per-item highlight.
     */
    @Override
    public void setMenuHighlight(Integer highlightItemId) {}

    /** Opens the right panel unless a blocker prevents it or it is already open. */
    @Override
    public boolean showAppMenu(View view, boolean startDragging) {
        // Every call replaces mHandler before the blocker check. Later hide and isShowing calls
        // therefore use the drawer even when this call shows nothing, and drawer_layout must
        // exist.
        DrawerLayout drawerLayout = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
        mHandler = new SlateAppMenuHandler$RightPanelReadyHandler(drawerLayout);
        if (shouldShowAppMenu()) {
            if (!isAppMenuShowing()) {
                return mHandler.show();
            }
        }
        // False when blocked or already open.
        return false;
    }

    @Override
    public void hideAppMenu$1() {
        mHandler.hide();
    }

    @Override
    public boolean isAppMenuShowing() {
        return mHandler.isShowing();
    }

    @Override
    public void menuItemContentChanged(int itemId) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}
}
