package com.amazon.slate;

import com.amazon.components.collections.gallery.CollectionsGridView$$ExternalSyntheticOutline0;

import org.chromium.chrome.browser.fullscreen.FullscreenManager$Observer;
import org.chromium.chrome.browser.fullscreen.FullscreenOptions;
import org.chromium.chrome.browser.tab.Tab;

/**
 * Fullscreen observer that only logs entering and leaving fullscreen, with the tab ID, under
 * "cr_SlateActivity". A null tab logs nothing.
 */
public final class SlateActivity$2 implements FullscreenManager$Observer {
    public SlateActivity$2() {
    }

    @Override
    public final void onEnterFullscreen(Tab tab, FullscreenOptions options) {
        if (tab != null) {
            CollectionsGridView$$ExternalSyntheticOutline0.m(tab.getId(), "onEnterFullscreen - tab ID: ", "cr_SlateActivity");
        }
    }

    @Override
    public final void onExitFullscreen(Tab tab) {
        if (tab != null) {
            CollectionsGridView$$ExternalSyntheticOutline0.m(tab.getId(), "onExitFullscreen - tab ID: ", "cr_SlateActivity");
        }
    }
}
