// Stand-in for the Chromium engine's org.chromium.chrome.browser.fullscreen.FullscreenHtmlApiHandlerLegacy: the
// page full screen handler of an activity (the window's system bars are not rebuilt).
package org.chromium.chrome.browser.fullscreen;

import android.app.Activity;

import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.chrome.browser.multiwindow.MultiWindowModeStateDispatcherImpl;

public class FullscreenHtmlApiHandlerLegacy extends FullscreenHtmlApiHandlerBase {
    public final Activity mActivity;
    public final ObservableSupplierImpl<Boolean> mAreControlsHidden;
    public final MultiWindowModeStateDispatcherImpl mMultiWindowModeStateDispatcher;

    public FullscreenHtmlApiHandlerLegacy(Activity activity, ObservableSupplierImpl<Boolean> areControlsHidden,
            MultiWindowModeStateDispatcherImpl multiWindowModeStateDispatcher) {
        mActivity = activity;
        mAreControlsHidden = areControlsHidden;
        mMultiWindowModeStateDispatcher = multiWindowModeStateDispatcher;
    }
}
