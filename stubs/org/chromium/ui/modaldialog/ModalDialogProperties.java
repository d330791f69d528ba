// Stand-in for the Chromium engine's org.chromium.ui.modaldialog.ModalDialogProperties: the keys of a dialog's
// model.
package org.chromium.ui.modaldialog;

import org.chromium.ui.modelutil.PropertyModel;

/**
 * Keys that ModalDialogManager reads a dialog's parts by, and the two button types it passes to
 * the controller's onClick.
 */
public class ModalDialogProperties {
    /** Told of a dialog's buttons and its dismissal. */
    public interface Controller {
        void onClick(PropertyModel model, int buttonType);

        void onDismiss(PropertyModel model, int dismissalCause);
    }

    /** The buttons. */
    public static class ButtonType {
        public static final int POSITIVE = 0;
        public static final int NEGATIVE = 1;
    }

    public static final PropertyModel.WritableObjectPropertyKey CONTROLLER = new PropertyModel.WritableObjectPropertyKey("controller");
    public static final PropertyModel.WritableObjectPropertyKey TITLE = new PropertyModel.WritableObjectPropertyKey("title");
    public static final PropertyModel.WritableObjectPropertyKey MESSAGE_PARAGRAPH_1 = new PropertyModel.WritableObjectPropertyKey("message");
    public static final PropertyModel.WritableObjectPropertyKey CUSTOM_VIEW = new PropertyModel.WritableObjectPropertyKey("custom_view");
    public static final PropertyModel.WritableObjectPropertyKey POSITIVE_BUTTON_TEXT = new PropertyModel.WritableObjectPropertyKey("positive");
    public static final PropertyModel.WritableObjectPropertyKey NEGATIVE_BUTTON_TEXT = new PropertyModel.WritableObjectPropertyKey("negative");
    public static final PropertyModel.WritableBooleanPropertyKey CANCEL_ON_TOUCH_OUTSIDE = new PropertyModel.WritableBooleanPropertyKey();
    public static final PropertyModel.WritableBooleanPropertyKey POSITIVE_BUTTON_DISABLED = new PropertyModel.WritableBooleanPropertyKey();
}
