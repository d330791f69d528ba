// Stand-in for the older Chromium engine's org.chromium.chrome.browser.widget.ControlContainer: the view that
// holds the browser controls above the page.
package org.chromium.chrome.browser.widget;

public interface ControlContainer {}
