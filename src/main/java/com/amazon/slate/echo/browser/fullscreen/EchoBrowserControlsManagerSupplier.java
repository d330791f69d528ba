/*
 * Swaps in an Echo-specific browser controls manager whenever a manager is set. It destroys the
 * manager it receives and builds a fresh manager and fullscreen handler that share one
 * multi-window dispatcher. It links the handler's persistent-mode state to the manager's
 * visibility delegate before passing the manager up.
 */
package com.amazon.slate.echo.browser.fullscreen;

import com.amazon.slate.echo.SlateEchoActivity;

import org.chromium.base.Callback;
import org.chromium.cc.input.BrowserControlsState;
import org.chromium.chrome.browser.browser_controls.BrowserStateBrowserControlsVisibilityDelegate;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManagerSupplier;
import org.chromium.chrome.browser.multiwindow.MultiWindowModeStateDispatcherImpl;

/**
 * A {@link BrowserControlsManagerSupplier} for use by the Echo
 * Browser. It replaces the supplied manager with an instance of
 * {@link EchoBrowserControlsManager} that uses an
 * {@link EchoFullscreenHtmlApiHandler}.
 */
public final class EchoBrowserControlsManagerSupplier extends BrowserControlsManagerSupplier {
    public final SlateEchoActivity mActivity;

    public EchoBrowserControlsManagerSupplier(SlateEchoActivity activity) {
        mActivity = activity;
    }

    @Override
    public void set(BrowserControlsManager oldManager) {
        // The incoming manager is destroyed first and never passed on, so callers must not use it
        // after this call.
        oldManager.destroy();
        MultiWindowModeStateDispatcherImpl multiWindowModeStateDispatcher =
                new MultiWindowModeStateDispatcherImpl(mActivity);
        EchoBrowserControlsManager manager = new EchoBrowserControlsManager(
                mActivity, multiWindowModeStateDispatcher);
        // The handler needs the manager's mControlsAtMinHeight, so it is built after the manager;
        // both get the same dispatcher instance.
        EchoFullscreenHtmlApiHandler htmlApiHandler = new EchoFullscreenHtmlApiHandler(mActivity,
                manager.mControlsAtMinHeight, multiWindowModeStateDispatcher);
        manager.mHtmlApiHandler = htmlApiHandler;
        // The delegate follows the handler's persistent-mode supplier, so control visibility
        // tracks persistent fullscreen changes.
        manager.mBrowserVisibilityDelegate = new BrowserStateBrowserControlsVisibilityDelegate(
                htmlApiHandler.mPersistentModeSupplier);
        manager.mBrowserVisibilityDelegate.addObserver(new Callback<Integer>() {
            @Override
            public void onResult(Integer result) {
                // Only the SHOWN state resets the tab's control positions to non-fullscreen; every
                // other state is ignored here.
                if (result == BrowserControlsState.SHOWN) {
                    manager.setPositionsForTabToNonFullscreen();
                }
            }
        }, 3);

        // The manager is handed on only after its handler, delegate and observer are all set.
        super.set(manager);
    }
}
