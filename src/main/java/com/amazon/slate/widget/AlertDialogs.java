/*
 * Builds and shows alert dialogs from string resource ids.
 */
package com.amazon.slate.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

/**
 * Confirmation dialogs of the browser's screens.
 */
public final class AlertDialogs {
    /** Told which button closed a check box confirmation dialog, and the box's state then. */
    public interface CheckboxConfirmationCallback {
        /**
         * confirmed is true for the positive button and false for the negative one.
         */
        void onConfirmation(boolean confirmed, boolean checkboxChecked);
    }

    private AlertDialogs() {}

    /** Asks a question with a "don't ask again" box; the callback gets the answer and the box's state. */
    public static AlertDialog showCheckBoxConfirmationDialog(Activity activity, int titleId, int messageId,
            int checkBoxTextId, boolean checkedByDefault, int positiveTextId, int negativeTextId,
            final CheckboxConfirmationCallback callback) {
        // Inflated with no parent, because the dialog attaches the view itself through setView.
        android.view.View view = activity.getLayoutInflater().inflate(
                gen.base_module.R.layout.confirmation_dialog_with_checkbox, null);
        final CheckBox checkBox = view.findViewById(gen.base_module.R.id.dialog_checkbox);
        // Takes a string resource id, like the title and message.
        checkBox.setText(checkBoxTextId);
        checkBox.setChecked(checkedByDefault);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(messageId)
                .setView(view)
                .setPositiveButton(positiveTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the box at click time, so the user's last toggle counts, not
                        // checkedByDefault.
                        callback.onConfirmation(true, checkBox.isChecked());
                    }
                })
                .setNegativeButton(negativeTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the two buttons call the callback; closing the dialog any other way
                        // reports nothing.
                        callback.onConfirmation(false, checkBox.isChecked());
                    }
                })
                .create();
        // Shown before it is returned, so the caller gets a live dialog it can dismiss.
        dialog.show();
        return dialog;
    }
}
