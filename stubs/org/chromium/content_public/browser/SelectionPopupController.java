// Stand-in for the Chromium engine's org.chromium.content_public.browser.SelectionPopupController (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.content_public.browser;

public interface SelectionPopupController {
    static org.chromium.content.browser.selection.SelectionPopupControllerImpl fromWebContents$1(java.lang.Object a0) {return null;}
}
