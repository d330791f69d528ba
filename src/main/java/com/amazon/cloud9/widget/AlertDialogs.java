package com.amazon.cloud9.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.amazon.cloud9.widgets.AlertDialog;
import com.amazon.cloud9.widgets.WidgetFactory;

/**
 * Builds the browser's alert dialogs, with the platform's dialog widget.
 */
public final class AlertDialogs {

    /**
     * Which button answered a dialog.
     */
    public enum RESULT {
        POSTIVE, NEGATIVE
    }

    /**
     * Told which button of a dialog was clicked; does nothing by default.
     */
    public abstract static class Listener {
        public void onPositiveButtonClick(final DialogInterface dialog) {
        }

        public void onNegativeButtonClick(final DialogInterface dialog) {
        }
    }

    private AlertDialogs() {
    }

    /**
     * Shows a dialog with a title, a message and an OK button.
     */
    public static void showAlertDialog(final Context context, final int titleId, final int messageId) {
        createAlertDialog(context, titleId, messageId, android.R.string.ok, 0, null).asAndroidAlertDialog().show();
    }

    /**
     * @param negativeId the text of the negative button, or 0 for none
     * @param listener told of the clicks, or null
     */
    public static AlertDialog createAlertDialog(final Context context, final int titleId, final int messageId,
            final int positiveId, final int negativeId, final Listener listener) {
        final AlertDialog dialog = WidgetFactory.getWidgetFactory().createAlertDialog(context);
        final android.app.AlertDialog androidDialog = dialog.asAndroidAlertDialog();
        androidDialog.setTitle(titleId);
        androidDialog.setMessage(context.getString(messageId));
        androidDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(positiveId),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface clicked, final int which) {
                        if (listener != null) {
                            listener.onPositiveButtonClick(clicked);
                        }
                    }
                });
        if (negativeId != 0) {
            androidDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(negativeId),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface clicked, final int which) {
                            if (listener != null) {
                                listener.onNegativeButtonClick(clicked);
                            }
                        }
                    });
        }
        return dialog;
    }
}
