/*
 * Fullscreen observer that only logs the tab id when a tab enters or leaves fullscreen. It ignores
 * null tabs, so the log call never dereferences a missing tab.
 */
package com.amazon.slate;


import android.util.Log;
import org.chromium.chrome.browser.fullscreen.FullscreenManager$Observer;
import org.chromium.chrome.browser.fullscreen.FullscreenOptions;
import org.chromium.chrome.browser.tab.Tab;

public final class SlateActivity$2 implements FullscreenManager$Observer {
    public SlateActivity$2() {
    }

    @Override
    public final void onEnterFullscreen(Tab tab, FullscreenOptions options) {
        if (tab != null) {
            Log.i("cr_SlateActivity", "onEnterFullscreen - tab ID: " + tab.getId());
        }
    }

    @Override
    public final void onExitFullscreen(Tab tab) {
        if (tab != null) {
            Log.i("cr_SlateActivity", "onExitFullscreen - tab ID: " + tab.getId());
        }
    }
}
