// Stand-in for the Chromium engine's org.chromium.components.embedder_support.contextmenu.ContextMenuNativeDelegate:
// the engine side of a context menu: downloading what was long-pressed (chrome.browser.contextmenu.
// ContextMenuNativeDelegateImpl); image retrieval is not rebuilt.
package org.chromium.components.embedder_support.contextmenu;

public interface ContextMenuNativeDelegate {
    /** Downloads what was long-pressed: the link, or else the image. */
    void startDownload(boolean isLink);
}
