// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.ToolbarTabControllerImpl: what the
// toolbar's buttons do to the current tab.
package org.chromium.chrome.browser.toolbar;

import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.tab.Tab;

/**
 * Unlike the engine's class, this stub has no homepage action, and back, forward and
 * stop-or-reload act on the supplied tab alone.
 */
public class ToolbarTabControllerImpl {
    public final Supplier<Tab> mTabSupplier;
    public final Runnable mOnSuccessRunnable;

    public ToolbarTabControllerImpl(Supplier<Tab> tabSupplier, Runnable onSuccessRunnable) {
        mTabSupplier = tabSupplier;
        mOnSuccessRunnable = onSuccessRunnable;
    }

    public boolean back() {
        Tab tab = mTabSupplier.get();
        if (tab == null || !tab.canGoBack()) {
            return false;
        }
        tab.goBack();
        mOnSuccessRunnable.run();
        return true;
    }

    public boolean forward() {
        Tab tab = mTabSupplier.get();
        if (tab == null || !tab.canGoForward()) {
            return false;
        }
        tab.goForward();
        mOnSuccessRunnable.run();
        return true;
    }

    public void stopOrReloadCurrentTab() {
        Tab tab = mTabSupplier.get();
        if (tab == null) {
            return;
        }
        if (tab.isLoading()) {
            tab.stopLoading();
        } else {
            tab.reload();
        }
        mOnSuccessRunnable.run();
    }
}
