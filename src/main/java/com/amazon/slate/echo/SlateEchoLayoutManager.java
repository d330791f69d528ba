/*
 * Layout manager for the Echo browser that ties touch input and fullscreen events to a fullscreen
 * notification. onInterceptMotionEvent sends events to mFullscreenGestureDetector only while the
 * HTML fullscreen handler reports persistent fullscreen mode. Entering fullscreen records an
 * EchoFullscreen metric and shows the notification for three seconds. A click exits fullscreen,
 * shows the browser controls, hides the notification and records a click metric.
 * mFullscreenGestureDetector and mFullscreenNotificationController are not set by the constructor,
 * so they must be assigned before these callbacks arrive; each callback passes a missing one to
 * DCheck.logException.
 */
package com.amazon.slate.echo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;

import androidx.core.view.GestureDetectorCompat;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.slate.echo.browser.fullscreen.EchoBrowserControlsManager;
import com.amazon.slate.echo.browser.fullscreen.FullscreenNotificationController;
import com.amazon.slate.echo.browser.fullscreen.HideNotificationRunnable;

import java.net.MalformedURLException;
import java.net.URL;

import org.chromium.base.ThreadUtils;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.compositor.layouts.LayoutManagerChrome;
import org.chromium.chrome.browser.compositor.layouts.LayoutManagerHost;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManagerSupplier;
import org.chromium.chrome.browser.fullscreen.FullscreenManager$Observer;
import org.chromium.chrome.browser.fullscreen.FullscreenOptions;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabBrowserControlsConstraintsHelper;
import org.chromium.chrome.browser.tab.TabUtils;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorSupplier;
import org.chromium.components.browser_ui.widget.gesture.SwipeGestureListener$SwipeHandler;

public final class SlateEchoLayoutManager extends LayoutManagerChrome implements View.OnClickListener, FullscreenManager$Observer, SwipeGestureListener$SwipeHandler {
    /**
     * Every use checks hasValue() first and logs, rather than acting, when it is empty.
     */
    public final Supplier mBrowserControlsManagerSupplier;
    public final AccessibilityManager mAccessibilityManager;
    public final ActivityTabProvider mActivityTabProvider;
    public final Context mContext;
    /**
     * While this is null, onInterceptMotionEvent logs and defers every event to the superclass.
     */
    public GestureDetectorCompat mFullscreenGestureDetector;
    /**
     * Also read by the single-tap listener; entering fullscreen, clicks and accessibility changes
     * all act on it, and each logs instead when it is null.
     */
    public FullscreenNotificationController mFullscreenNotificationController;
    public final ViewStub mFullScreenNotificationViewStub;

    public SlateEchoLayoutManager(LayoutManagerHost layoutManagerHost, ViewGroup viewGroup, TabModelSelectorSupplier tabModelSelectorSupplier, ObservableSupplierImpl observableSupplierImpl, SlateEchoActivityToolbarSupplier runnable, ViewStub viewStub, AccessibilityManager accessibilityManager, ActivityTabProvider activityTabProvider, BrowserControlsManagerSupplier browserControlsManagerSupplier) {
        super(layoutManagerHost, viewGroup, new OneshotSupplierImpl(), tabModelSelectorSupplier, observableSupplierImpl, runnable, null);
        // The context is taken from the container view, so a null viewGroup throws here.
        this.mContext = viewGroup.getContext();
        this.mActivityTabProvider = activityTabProvider;
        this.mFullScreenNotificationViewStub = viewStub;
        this.mAccessibilityManager = accessibilityManager;
        this.mBrowserControlsManagerSupplier = browserControlsManagerSupplier;
    }

    @Override
    public final SwipeGestureListener$SwipeHandler getToolbarSwipeHandler() {
        // Returning itself makes isSwipeEnabled below decide toolbar swipes.
        return this;
    }

    @Override
    public final boolean isSwipeEnabled(int i) {
        // False for every argument, so toolbar swipes are never enabled.
        return false;
    }

    @Override
    public final void onAccessibilityModeChanged(boolean enabled) {
        super.onAccessibilityModeChanged(enabled);
        // The superclass handles the mode change first, and then the notification's visibility is
        // refreshed to match.
        if (this.mFullscreenNotificationController == null) {
            DCheck.logException("mFullscreenNotificationController null in SlateEchoLayoutManager.onAccessibilityModeChanged");
        } else {
            this.mFullscreenNotificationController.updateVisibility();
        }
    }

    @Override
    public final void onClick(View view) {
        Supplier supplier = this.mBrowserControlsManagerSupplier;
        // Without a browser controls manager, nothing else runs: no fullscreen exit, no
        // notification hide and no metric.
        if (!supplier.hasValue()) {
            DCheck.logException("mBrowserControlsManagerSupplier not initialized in SlateEchoLayoutManger.onClick");
            return;
        }
        Object browserControlsManager = supplier.get();
        // Only an EchoBrowserControlsManager gives the tab and showAndroidControls; for any other
        // type the error is logged, but the notification is still hidden and the metric still
        // recorded.
        if (browserControlsManager instanceof EchoBrowserControlsManager) {
            EchoBrowserControlsManager echoBrowserControlsManager = (EchoBrowserControlsManager) browserControlsManager;
            Tab tab = echoBrowserControlsManager.mTab;
            // With no tab, fullscreen is not exited, but the hide and the metric below still
            // happen.
            if (tab != null) {
                ((ChromeActivity) TabUtils.getActivity(tab)).getBrowserControlsManager().mHtmlApiHandler
                        .onExitFullscreen(tab);
                // The tab's controls constraints are updated only after the fullscreen exit, and
                // then the Android controls are shown.
                TabBrowserControlsConstraintsHelper.update(1, tab, true);
                echoBrowserControlsManager.showAndroidControls(true);
            }
        } else {
            DCheck.logException("BrowserControlsManger is not an instance of EchoBrowserControlsManager in SlateEchoLayoutManger.onClick");
        }
        if (this.mFullscreenNotificationController == null) {
            DCheck.logException("mFullscreenNotificationController null in SlateEchoLayoutManager.onClick");
        } else {
            this.mFullscreenNotificationController.hide();
        }
        // The host comes from the active tab in mActivityTabProvider, not the manager's tab above,
        // and is "Unknown" when that tab or its URL is missing or unparsable.
        NativeMetrics newInstance = Metrics.newInstance("EchoFullscreenNotification");
        newInstance.addCount("Click", 1.0d);
        newInstance.addProperty("PageHost", getCurrentUrlHostForMetrics(this.mActivityTabProvider.mObject));
        newInstance.close();
    }

    @Override
    public final void onEnterFullscreen(Tab tab, FullscreenOptions fullscreenOptions) {
        // The metric is recorded before the controller check, so it is logged even when the
        // notification cannot be shown.
        NativeMetrics newInstance = Metrics.newInstance("EchoFullscreen");
        newInstance.addCount("EnterFullscreen", 1.0d);
        newInstance.addProperty("PageHost", getCurrentUrlHostForMetrics(tab));
        newInstance.close();
        FullscreenNotificationController controller = this.mFullscreenNotificationController;
        if (controller == null) {
            DCheck.logException("mFullscreenNotificationController null in SlateEchoLayoutManager.onEnterFullScreen");
            return;
        }
        // Entering fullscreen while the notification is visible neither shows it again nor starts
        // another three-second timer.
        if (controller.mIsShowing) {
            return;
        }
        // Show the notification and hide it again after three seconds.
        controller.showInternal();
        // As in the tap listener, the hide runnable is stored in mHideNotificationRunnable as it
        // is posted.
        ThreadUtils.postOnUiThreadDelayed(
                controller.mHideNotificationRunnable = new HideNotificationRunnable(controller), 3000L);
    }

    @Override
    public final boolean onInterceptMotionEvent(MotionEvent motionEvent, boolean isKeyboardShowing, int toolbarSide) {
        // An event is consumed (true) only when persistent fullscreen mode is on and the detector
        // handles it; every other case, including a missing detector or manager, defers to the
        // superclass.
        if (this.mFullscreenGestureDetector == null) {
            DCheck.logException("mFullscreenGestureDetector is null in SlateEchoLayouManager.onInterceptMotionEvent");
            return super.onInterceptMotionEvent(motionEvent, isKeyboardShowing, toolbarSide);
        }
        Supplier supplier = this.mBrowserControlsManagerSupplier;
        if (!supplier.hasValue()) {
            DCheck.logException("mBrowserControlsManagerSupplier not initialized in SlateEchoLayoutManger.onInterceptMotionEvent");
            return super.onInterceptMotionEvent(motionEvent, isKeyboardShowing, toolbarSide);
        } else if (!((BrowserControlsManager) supplier.get()).mHtmlApiHandler.getPersistentFullscreenMode() || !this.mFullscreenGestureDetector.onTouchEvent(motionEvent)) {
            return super.onInterceptMotionEvent(motionEvent, isKeyboardShowing, toolbarSide);
        } else {
            return true;
        }
    }

    // Layout switching is not supported.
    @Override
    public final void showLayout(int layoutType, boolean animate) {
    }

    public static String getCurrentUrlHostForMetrics(Tab tab) {
        if (!(tab == null || tab.getUrl() == null)) {
            try {
                return new URL(tab.getUrl().getSpec()).getHost();
            } catch (MalformedURLException e) {
                // Falls back to "Unknown" below.
            }
        }
        return "Unknown";
    }
}
