// Stand-in for the Chromium engine's org.chromium.chrome.browser.fullscreen.BrowserControlsManager (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.fullscreen;

public class BrowserControlsManager implements org.chromium.chrome.browser.browser_controls.BrowserControlsStateProvider {
    public org.chromium.chrome.browser.fullscreen.FullscreenHtmlApiHandlerBase mHtmlApiHandler;
}
