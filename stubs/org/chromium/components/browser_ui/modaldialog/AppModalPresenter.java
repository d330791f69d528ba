// Stand-in for the Chromium engine's org.chromium.components.browser_ui.modaldialog.AppModalPresenter: shows a
// modal dialog over the whole activity.
package org.chromium.components.browser_ui.modaldialog;

import android.app.Activity;

public class AppModalPresenter {
    public final Activity mActivity;

    public AppModalPresenter(Activity activity) {
        mActivity = activity;
    }
}
