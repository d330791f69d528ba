// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.reload_button.ReloadButtonCoordinator.
package org.chromium.chrome.browser.toolbar.reload_button;

import android.view.View;

public class ReloadButtonCoordinator {
    public final View mButton;

    public ReloadButtonCoordinator(View button) {
        mButton = button;
    }
}
