/*
 * Adds no behavior of its own to the legacy fullscreen HTML API handler. It only forwards its
 * constructor arguments.
 */
package com.amazon.slate.echo.browser.fullscreen;

import android.app.Activity;

import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.chrome.browser.fullscreen.FullscreenHtmlApiHandlerLegacy;
import org.chromium.chrome.browser.multiwindow.MultiWindowModeStateDispatcherImpl;

/**
 * A {@link FullscreenHtmlApiHandlerLegacy} for use by the Echo browser. Instances are created by
 * {@link EchoBrowserControlsManagerSupplier}.
 */
public final class EchoFullscreenHtmlApiHandler extends FullscreenHtmlApiHandlerLegacy {
    /**
     * The supplier passes the new manager's mControlsAtMinHeight and the dispatcher that manager
     * was built with.
     */
    public EchoFullscreenHtmlApiHandler(Activity activity,
            ObservableSupplierImpl<Boolean> controlsAtMinHeight,
            MultiWindowModeStateDispatcherImpl multiWindowModeStateDispatcher) {
        super(activity, controlsAtMinHeight, multiWindowModeStateDispatcher);
    }
}
