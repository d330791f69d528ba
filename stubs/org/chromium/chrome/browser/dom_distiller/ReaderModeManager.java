// Stand-in for the Chromium engine's org.chromium.chrome.browser.dom_distiller.ReaderModeManager (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.dom_distiller;

public class ReaderModeManager implements org.chromium.base.UserData {
    public void activateReaderMode() {}
}
