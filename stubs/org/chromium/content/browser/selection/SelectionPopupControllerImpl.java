// Stand-in for the Chromium engine's org.chromium.content.browser.selection.SelectionPopupControllerImpl (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.content.browser.selection;

public class SelectionPopupControllerImpl implements org.chromium.content_public.browser.SelectionPopupController {
    public boolean isSelectActionBarShowing() {return false;}
    public void finishActionMode() {}
}
