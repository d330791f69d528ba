package com.amazon.slate.browser.toolbar.contentpanel;

import org.chromium.base.Callback;
import org.chromium.chrome.browser.tab.Tab;

/**
 * The page check bridge checks the page
 * and provides a callback that can be run when the result is known.
 */
public interface PageCheckBridge {

    /**
     * Indirection that lets the receiver of the result be swapped while a check runs. The raw
     * result is cast to Boolean before it is passed on.
     */
    public static class WrappedPageCheckBridgeCallback implements Callback {

        // The callback that receives the page check result; it can be replaced while a check runs.
        public Callback<Boolean> mPageCheckBridgeCallback;

        public WrappedPageCheckBridgeCallback(Callback<Boolean> pageCheckBridgeCallback) {
            mPageCheckBridgeCallback = pageCheckBridgeCallback;
        }

        @Override
        public void onResult(Object result) {
            mPageCheckBridgeCallback.onResult((Boolean) result);
        }
    };

    /**
     * Frees any resources used by the page check bridge.
     */
    void destroy();

    /**
     * Runs the provided callback on the result of checking the page
     * with the result expressing whether or not the page was checkable.
     * @param tab The Tab instance to check.
     * @param callback The Callback instance wrapping the page check bridge result.
     */
    void checkPage(Tab tab, Callback<Boolean> callback);

    /**
     * Placeholder bridge that never checks a page and never runs the callback.
     */
    public static final PageCheckBridge NULL_BRIDGE = new PageCheckBridge() {
        @Override
        public void destroy() {}

        @Override
        public void checkPage(Tab tab, Callback<Boolean> callback) {}
    };
}
