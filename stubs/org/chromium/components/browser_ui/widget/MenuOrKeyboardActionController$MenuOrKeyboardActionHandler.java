// Stand-in for the Chromium engine's org.chromium.components.browser_ui.widget.MenuOrKeyboardActionController$MenuOrKeyboardActionHandler (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.browser_ui.widget;

public interface MenuOrKeyboardActionController$MenuOrKeyboardActionHandler {
}
