// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.menu_button.MenuButtonCoordinator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.toolbar.menu_button;

public class MenuButtonCoordinator {
}
