// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.top.ToggleTabStackButtonCoordinator:
// the tab switcher button.
package org.chromium.chrome.browser.toolbar.top;

import android.view.View;

public class ToggleTabStackButtonCoordinator {
    public final View mButton;

    public ToggleTabStackButtonCoordinator(View button, View.OnClickListener onClick) {
        mButton = button;
        if (button != null) {
            button.setOnClickListener(onClick);
        }
    }
}
