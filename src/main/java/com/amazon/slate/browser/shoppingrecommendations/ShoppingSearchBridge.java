package com.amazon.slate.browser.shoppingrecommendations;

import com.amazon.slate.browser.toolbar.contentpanel.PageCheckBridge;

import org.chromium.base.Callback;
import org.chromium.chrome.browser.tab.Tab;

/**
 * Determines if the current page represents a shopping search.
 */
public class ShoppingSearchBridge implements PageCheckBridge {
    /**
     * Native pointer: 0 until init and again after destroy.
     */
    public long mNativeBridge;

    public ShoppingSearchBridge() {
    }

    /**
     * Creates the native bridge. Call this shortly after creating the ShoppingSearchBridge
     * object; until then checkPage does nothing.
     */
    public void init() {
        mNativeBridge = nativeInit();
    }

    /**
     * Check if the given page is deemed to be a shopping search page.
     * @param pageToCheck the page that should be checked
     * @param callback the callback to receive the result. Invoked with true for a shopping search page.
     */
    @Override
    public void checkPage(Tab pageToCheck, Callback<Boolean> callback) {
        // Before init or after destroy, the callback is never invoked.
        if (mNativeBridge == 0) {
            return;
        }
        nativeStartQuery(mNativeBridge, pageToCheck, callback);
    }

    /**
     * Releases the native bridge. Calling it again afterwards does nothing.
     */
    @Override
    public void destroy() {
        if (mNativeBridge == 0) {
            return;
        }
        nativeDestroy(mNativeBridge);
        // Zeroing the pointer makes later destroy and finalize calls do nothing.
        mNativeBridge = 0;
    }

    @Override
    public void finalize() {
        if (mNativeBridge == 0) {
            return;
        }
        destroy();
    }

    private native long nativeInit();

    private native void nativeDestroy(long nativeShoppingSearchBridge);

    private native String nativeGetJavascriptAsString(long nativeShoppingSearchBridge);

    private native void nativeStartQuery(long nativeShoppingSearchBridge, Tab pageToCheck,
            Callback<Boolean> callback);
}
