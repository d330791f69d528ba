/*
 * Fullscreen observer that only logs entering and leaving fullscreen, with the tab's ID, under the
 * cr_SlateEchoActivity tag; a null tab is skipped and no state changes.
 */
package com.amazon.slate.echo;

import android.util.Log;

import org.chromium.chrome.browser.fullscreen.FullscreenManager$Observer;
import org.chromium.chrome.browser.fullscreen.FullscreenOptions;
import org.chromium.chrome.browser.tab.Tab;

public final class SlateEchoActivity$3 implements FullscreenManager$Observer {
    public SlateEchoActivity$3() {
    }

    @Override
    public final void onExitFullscreen(Tab tab) {
        if (tab != null) {
            Log.i("cr_SlateEchoActivity", "onExitFullscreen - tab ID: " + tab.getId());
        }
    }

    @Override
    public final void onEnterFullscreen(Tab tab, FullscreenOptions fullscreenOptions) {
        // The fullscreen options are not read.
        if (tab != null) {
            Log.i("cr_SlateEchoActivity", "onEnterFullscreen - tab ID: " + tab.getId());
        }
    }
}
