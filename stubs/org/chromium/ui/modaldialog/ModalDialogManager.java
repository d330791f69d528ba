// Stand-in for the Chromium engine's org.chromium.ui.modaldialog.ModalDialogManager: shows a dialog described by
// a property model (title, message, custom view, buttons) as an Android dialog, and tells its controller of
// button clicks and dismissal.
package org.chromium.ui.modaldialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import org.chromium.ui.modelutil.PropertyModel;

import java.util.HashMap;

/**
 * Builds an AlertDialog from a dialog's model, keeps it in mShowing by model until dismissDialog
 * removes it, and passes button clicks and dismissal to the model's controller.
 */
public class ModalDialogManager {
    public final Activity mActivity;
    public final HashMap<PropertyModel, AlertDialog> mShowing = new HashMap<>();

    public ModalDialogManager(Activity activity) {
        mActivity = activity;
    }

    public ModalDialogManager(org.chromium.components.browser_ui.modaldialog.AppModalPresenter presenter) {
        this(presenter.mActivity);
    }

    /**
     * dialogType is ignored and every dialog is shown at once, unlike Chromium, whose manager
     * queues dialogs so only one shows at a time.
     */
    public void showDialog(PropertyModel model, int dialogType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        Object title = model.get(ModalDialogProperties.TITLE);
        if (title != null) {
            builder.setTitle(title.toString());
        }
        Object message = model.get(ModalDialogProperties.MESSAGE_PARAGRAPH_1);
        if (message != null) {
            builder.setMessage(message.toString());
        }
        Object view = model.get(ModalDialogProperties.CUSTOM_VIEW);
        if (view instanceof View) {
            builder.setView((View) view);
        }
        ModalDialogProperties.Controller controller = model.get(ModalDialogProperties.CONTROLLER);
        Object positive = model.get(ModalDialogProperties.POSITIVE_BUTTON_TEXT);
        if (positive != null) {
            builder.setPositiveButton(positive.toString(), (d, w) -> {
                if (controller != null) {
                    controller.onClick(model, ModalDialogProperties.ButtonType.POSITIVE);
                }
            });
        }
        Object negative = model.get(ModalDialogProperties.NEGATIVE_BUTTON_TEXT);
        if (negative != null) {
            builder.setNegativeButton(negative.toString(), (d, w) -> {
                if (controller != null) {
                    controller.onClick(model, ModalDialogProperties.ButtonType.NEGATIVE);
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!Boolean.FALSE.equals(model.get(ModalDialogProperties.CANCEL_ON_TOUCH_OUTSIDE)));
        mShowing.put(model, dialog);
        dialog.show();
    }

    public void dismissDialog(int dismissalCause, PropertyModel model) {
        AlertDialog dialog = mShowing.remove(model);
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        ModalDialogProperties.Controller controller = model.get(ModalDialogProperties.CONTROLLER);
        if (controller != null) {
            controller.onDismiss(model, dismissalCause);
        }
    }

    public void dismissDialog(PropertyModel model, int dismissalCause) {
        dismissDialog(dismissalCause, model);
    }

    public boolean isShowing() {
        return !mShowing.isEmpty();
    }

    public void dismissAllDialogs(int dismissalCause) {
        for (PropertyModel model : new java.util.ArrayList<>(mShowing.keySet())) {
            dismissDialog(dismissalCause, model);
        }
    }
}
