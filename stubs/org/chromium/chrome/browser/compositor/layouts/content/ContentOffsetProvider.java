// Stand-in for the Chromium engine's org.chromium.chrome.browser.compositor.layouts.content.ContentOffsetProvider:
// how far overlays drawn over the page are shifted down.
package org.chromium.chrome.browser.compositor.layouts.content;

public interface ContentOffsetProvider {
    int getOverlayTranslateY();
}
