// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.ControlContainer: the view that holds the
// toolbar at the top of the window.
package org.chromium.chrome.browser.toolbar;

public interface ControlContainer {}
