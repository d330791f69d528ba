package com.amazon.slate.echo;

import com.amazon.alexa.AWA.utils.TimeoutDelegate$$ExternalSyntheticOutline0;

import org.chromium.chrome.browser.fullscreen.FullscreenManager$Observer;
import org.chromium.chrome.browser.fullscreen.FullscreenOptions;
import org.chromium.chrome.browser.tab.Tab;

/**
 * Only logs fullscreen transitions with the tab ID under the cr_SlateEchoActivity tag. Null tabs
 * are ignored, and no state changes.
 */
public final class SlateEchoActivity$3 implements FullscreenManager$Observer {
    public SlateEchoActivity$3() {
    }

    @Override
    public final void onExitFullscreen(Tab tab) {
        if (tab != null) {
            TimeoutDelegate$$ExternalSyntheticOutline0.m(tab.getId(), "onExitFullscreen - tab ID: ",
                    "cr_SlateEchoActivity");
        }
    }

    @Override
    public final void onEnterFullscreen(Tab tab, FullscreenOptions fullscreenOptions) {
        if (tab != null) {
            TimeoutDelegate$$ExternalSyntheticOutline0.m(tab.getId(), "onEnterFullscreen - tab ID: ",
                    "cr_SlateEchoActivity");
        }
    }
}
