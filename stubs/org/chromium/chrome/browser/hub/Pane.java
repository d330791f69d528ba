// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.Pane (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.hub;

/**
 * Every method has a default body that does nothing or returns null, 0 or false, so an implementer
 * may override none; in Chromium these methods are abstract.
 */
public interface Pane {
    default org.chromium.chrome.browser.hub.HubLayoutAnimatorProvider createHideHubLayoutAnimatorProvider(org.chromium.chrome.browser.hub.HubContainerView a0) {return null;}
    default org.chromium.chrome.browser.hub.HubLayoutAnimatorProvider createShowHubLayoutAnimatorProvider(org.chromium.chrome.browser.hub.HubContainerView a0) {return null;}
    default void destroy() {}
    default org.chromium.base.supplier.ObservableSupplierImpl getActionButtonDataSupplier() {return null;}
    default int getColorScheme() {return 0;}
    default org.chromium.base.supplier.ObservableSupplierImpl getHairlineVisibilitySupplier() {return null;}
    default org.chromium.chrome.browser.hub.HubLayoutAnimationListener getHubLayoutAnimationListener() {return null;}
    default org.chromium.base.supplier.ObservableSupplierImpl getHubSearchEnabledStateSupplier() {return null;}
    default boolean getMenuButtonVisible() {return false;}
    default org.chromium.components.browser_ui.widget.MenuOrKeyboardActionController$MenuOrKeyboardActionHandler getMenuOrKeyboardActionHandler() {return null;}
    default int getPaneId() {return 0;}
    default org.chromium.base.supplier.ObservableSupplierImpl getReferenceButtonDataSupplier() {return null;}
    default android.widget.FrameLayout getRootView() {return null;}
    default void notifyLoadHint(int a0) {}
    default void setPaneHubController(org.chromium.chrome.browser.hub.HubCoordinator a0) {}
}
