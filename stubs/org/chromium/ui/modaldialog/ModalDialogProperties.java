// Stand-in for the Chromium engine's org.chromium.ui.modaldialog.ModalDialogProperties (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui.modaldialog;

public class ModalDialogProperties {
    public static java.lang.Object CANCEL_ON_TOUCH_OUTSIDE;
    public static java.lang.Object TITLE;
    public static java.lang.Object POSITIVE_BUTTON_TEXT;
}
