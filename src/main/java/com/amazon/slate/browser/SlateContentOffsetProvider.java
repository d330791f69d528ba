package com.amazon.slate.browser;

import org.chromium.chrome.browser.compositor.layouts.content.ContentOffsetProvider;

/**
 * Base implementation of {@link ContentOffsetProvider} for content offset of various content views.
 */
public class SlateContentOffsetProvider implements ContentOffsetProvider {
    @Override
    public int getOverlayTranslateY() {
        // The base offset is zero, so overlays are not shifted vertically unless this is
        // overridden.
        return 0;
    }
}
