package com.amazon.slate.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

/**
 * Dialogs the downloads screen asks with: a question with a "don't ask again" box.
 */
public class AlertDialogs {
    /** Told whether the user confirmed, and whether the box was ticked. */
    public interface CheckboxConfirmationCallback {
        void onConfirmation(boolean confirm, boolean checked);
    }

    public static AlertDialog showCheckBoxConfirmationDialog(Activity activity, int titleId, int messageId,
            int checkBoxTextId, boolean checkedByDefault, int positiveTextId, int negativeTextId,
            final CheckboxConfirmationCallback callback) {
        final CheckBox checkBox = new CheckBox(activity);
        checkBox.setText(checkBoxTextId);
        checkBox.setChecked(checkedByDefault);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(messageId)
                .setView(checkBox)
                .setPositiveButton(positiveTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmation(true, checkBox.isChecked());
                    }
                })
                .setNegativeButton(negativeTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmation(false, checkBox.isChecked());
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
