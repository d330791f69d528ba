// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.desktop_windowing.AppHeaderCoordinator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.ui.desktop_windowing;

public class AppHeaderCoordinator {
}
