package com.amazon.slate.echo.browser.fullscreen;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.multiwindow.MultiWindowModeStateDispatcherImpl;

/**
 * A {@link BrowserControlsManager} for use by the Echo browser. Instances are created by
 * {@link EchoBrowserControlsManagerSupplier}.
 */
public final class EchoBrowserControlsManager extends BrowserControlsManager {
    /**
     * The dispatcher comes from the caller so that EchoFullscreenHtmlApiHandler, built alongside
     * this manager, shares the same instance.
     */
    public EchoBrowserControlsManager(
            ChromeActivity activity, MultiWindowModeStateDispatcherImpl multiWindowModeStateDispatcher) {
        super(activity, multiWindowModeStateDispatcher);
    }
}
