/*
 * Shows one of two dialogs, chosen by classId. Id 0 shows a prepared dialog and writes a PIN into
 * its message view. Any other id shows a built dialog with a checkbox, whose positive button saves
 * the checkbox choice and posts a finish task to the delegate activity. The constructor takes the
 * target first and classId second, unlike the other task classes.
 */
package com.amazon.slate.browser;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import gen.base_module.R;

public final class InstantShareDialogTask implements Runnable {
    private final Object first;
    private final Object second;
    private final int classId;

    public InstantShareDialogTask(Object target, int classId, Object second) {
        this.classId = classId;
        this.first = target;
        this.second = second;
    }

    @Override
    public void run() {
        switch (classId) {
            // Here first must be an AlertDialog and second a String PIN; other types fail the
            // casts.
            case 0:
                AlertDialog dialog = (AlertDialog) first;
                String pin = (String) second;
                dialog.show();
                // Looked up after show() because the dialog's views do not exist before it is
                // shown.
                TextView messageTextView = dialog.findViewById(R.id.connection_message);
                messageTextView.setText(pin);
                break;
            // Here first must be an InstantShareClientManager and second an AlertDialog.Builder.
            default:
                final InstantShareClientManager manager = (InstantShareClientManager) first;
                final AlertDialog interactionDialog =
                        ((AlertDialog.Builder) second).show();
                CheckBox checkBox =
                        interactionDialog.findViewById(R.id.interaction_checkbox);
                // getButton works only after show(). Setting a click listener on the button itself
                // means a click runs only this code rather than the dialog's default handling.
                interactionDialog
                        .getButton(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener(
                                v -> {
                                    // Stores the inverse of the checkbox: checked writes false,
                                    // unchecked writes true.
                                    manager.mKeyValueStoreManager.writeBoolean(
                                            "instant_share_show_interaction_dialog_preference",
                                            !checkBox.isChecked());
                                    InstantShareActivity delegate =
                                            manager.mDelegate;
                                    // Finishing is posted to the main looper rather than run
                                    // inline inside the click handler.
                                    new Handler(Looper.getMainLooper())
                                            .post(
                                                    new InstantShareActivity$FinishTask(
                                                            delegate, 2));
                                });
                break;
        }
    }
}
