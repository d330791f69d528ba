// Stand-in for the Chromium engine's org.chromium.chrome.browser.multiwindow.MultiWindowModeStateDispatcherImpl:
// whether the activity shows in multi-window mode.
package org.chromium.chrome.browser.multiwindow;

import android.app.Activity;

public class MultiWindowModeStateDispatcherImpl {
    public final Activity mActivity;

    public MultiWindowModeStateDispatcherImpl(Activity activity) {
        mActivity = activity;
    }

    public boolean isInMultiWindowMode() {
        return mActivity.isInMultiWindowMode();
    }
}
