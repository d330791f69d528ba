// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.back_button.BackButtonCoordinator.
package org.chromium.chrome.browser.toolbar.back_button;

import android.view.View;

public class BackButtonCoordinator {
    public final View mButton;

    public BackButtonCoordinator(View button) {
        mButton = button;
    }

    public void setEnabled(boolean enabled) {
        if (mButton != null) {
            mButton.setEnabled(enabled);
        }
    }
}
