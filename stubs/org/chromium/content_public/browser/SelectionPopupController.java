// Stand-in for the Chromium engine's org.chromium.content_public.browser.SelectionPopupController (not in this tree):
// the text selection popup of a page; each web contents has one.
package org.chromium.content_public.browser;

import org.chromium.content.browser.selection.SelectionPopupControllerImpl;

public interface SelectionPopupController {
    static SelectionPopupControllerImpl fromWebContents$1(java.lang.Object webContents) {
        synchronized (SelectionPopupControllerImpl.sControllers) {
            return SelectionPopupControllerImpl.sControllers.computeIfAbsent(
                    webContents, contents -> new SelectionPopupControllerImpl());
        }
    }
}
