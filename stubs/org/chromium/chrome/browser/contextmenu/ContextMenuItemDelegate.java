// Stand-in for the Chromium engine's org.chromium.chrome.browser.contextmenu.ContextMenuItemDelegate: what a page's
// context menu asks the browser to do with a picked item.
package org.chromium.chrome.browser.contextmenu;

import org.chromium.content_public.common.Referrer;

public interface ContextMenuItemDelegate {
    void onOpenImageInNewTab(String url, Referrer referrer);
}
