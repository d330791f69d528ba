// Stand-in for the Chromium engine's org.chromium.ui.modaldialog.ModalDialogManager (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui.modaldialog;

public class ModalDialogManager {
}
