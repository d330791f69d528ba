// Stand-in for the Chromium engine's org.chromium.components.browser_ui.bottomsheet.BottomSheetControllerImpl (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.browser_ui.bottomsheet;

public class BottomSheetControllerImpl {
}
