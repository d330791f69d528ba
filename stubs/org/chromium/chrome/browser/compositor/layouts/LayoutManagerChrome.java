// Stand-in for the Chromium engine's org.chromium.chrome.browser.compositor.layouts.LayoutManagerChrome: the
// browsing layout and the tab switcher (the hub), kept plainly as the layout that shows.
package org.chromium.chrome.browser.compositor.layouts;

public class LayoutManagerChrome extends org.chromium.chrome.browser.compositor.layouts.LayoutManagerImpl
        implements org.chromium.ui.util.AccessibilityUtil$Observer {
    public java.util.Optional<java.lang.Runnable> mCollectionsSwipeHandler;
    public final org.chromium.chrome.browser.hub.HubLayout mHubLayout = new org.chromium.chrome.browser.hub.HubLayout();
    public void showOverview(java.lang.Object a0) {showLayout(2);}
    public boolean overviewVisible() {return isLayoutVisible(2);}
    public org.chromium.chrome.browser.hub.HubLayout getLayoutForType(int a0) {return a0 == 2 ? mHubLayout : null;}
    public LayoutManagerChrome() {
        mHubLayout.mLayoutManager = this;
    }
    public LayoutManagerChrome(org.chromium.chrome.browser.compositor.CompositorViewHolder a0) {
        this();
    }
    /** The smart-display variant's layout manager: hosted in the compositor view holder, over the content view. */
    public LayoutManagerChrome(LayoutManagerHost host, android.view.ViewGroup contentContainer,
            org.chromium.base.supplier.OneshotSupplierImpl startSurfaceSupplier,
            org.chromium.chrome.browser.tabmodel.TabModelSelectorSupplier tabModelSelectorSupplier,
            org.chromium.base.supplier.ObservableSupplierImpl tabContentManagerSupplier,
            org.chromium.base.supplier.Supplier topUiThemeColorProvider, Object hubLayoutDependencyHolder) {
        this();
    }
    public org.chromium.components.browser_ui.widget.gesture.SwipeGestureListener$SwipeHandler getToolbarSwipeHandler() {return null;}
    public void onAccessibilityModeChanged(boolean enabled) {}
    /** Whether the layouts take a touch before the page does: none here. */
    public boolean onInterceptMotionEvent(android.view.MotionEvent e, boolean isKeyboardShowing, int toolbarSide) {return false;}

    /** The older engine's: leaves the tab switcher for the browsing layout. */
    public void hideOverview(boolean animate) {
        showLayout(1);
    }
}
