// Stand-in for the Chromium engine's org.chromium.components.browser_ui.widget.scrim.ScrimManager (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.browser_ui.widget.scrim;

public class ScrimManager {
}
