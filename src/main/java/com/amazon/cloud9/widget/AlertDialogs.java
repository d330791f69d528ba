package com.amazon.cloud9.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.amazon.cloud9.widgets.AlertDialog;
import com.amazon.cloud9.widgets.WidgetFactory;

import javax.annotation.CheckForNull;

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

        public void onNeutralButtonClick(final DialogInterface dialog) {
        }
    }

    /**
     * Told whether the user confirmed.
     */
    public interface ConfirmationCallback {
        void onConfirmation(boolean confirm);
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
     * Shows a dialog with a title, an optional message (-1 for none) and two buttons.
     */
    public static void showAlertDialog(final Context context, final int titleId, final int messageId,
            final int positiveId, final int negativeId, final Listener listener) {
        createAlertDialog(context, titleId, messageId, positiveId, negativeId, listener).asAndroidAlertDialog().show();
    }

    /**
     * Shows a dialog that asks the user to confirm, with OK and cancel; the message is -1 for none.
     */
    public static void showConfirmationDialog(final Context context, final int titleId, final int messageId,
            final ConfirmationCallback callback) {
        showAlertDialog(context, titleId, messageId, android.R.string.ok, android.R.string.cancel, new Listener() {
            @Override
            public void onPositiveButtonClick(final DialogInterface dialog) {
                callback.onConfirmation(true);
            }

            @Override
            public void onNegativeButtonClick(final DialogInterface dialog) {
                callback.onConfirmation(false);
            }
        });
    }

    /**
     * A dialog with a title, a message and one button.
     */
    public static AlertDialog createAlertDialog(final Context context, final int titleId, final int messageId,
            final int positiveId, final Listener listener) {
        return createAlertDialog(context, titleId, messageId, positiveId, 0, listener);
    }

    /**
     * @param messageId the message, or -1 for none
     * @param negativeId the text of the negative button, or 0 for none
     * @param listener told of the clicks, or null
     */
    public static AlertDialog createAlertDialog(final Context context, final int titleId, final int messageId,
            final int positiveId, final int negativeId, final Listener listener) {
        return createAlertDialog(context, context.getString(titleId),
                messageId > 0 ? context.getString(messageId) : null, context.getString(positiveId),
                negativeId != 0 ? context.getString(negativeId) : null, null, listener);
    }

    /**
     * @param message the message, or null for none
     * @param negative the text of the negative button, or null for none
     * @param neutral the text of the neutral button, or null for none
     * @param listener told of the clicks, or null
     */
    public static AlertDialog createAlertDialog(final Context context, final String title,
            @CheckForNull final String message, final String positive, @CheckForNull final String negative,
            @CheckForNull final String neutral, @CheckForNull final Listener listener) {
        final AlertDialog dialog = WidgetFactory.getWidgetFactory().createAlertDialog(context);
        final android.app.AlertDialog androidDialog = dialog.asAndroidAlertDialog();
        androidDialog.setTitle(title);
        if (message != null) {
            androidDialog.setMessage(message);
        }
        androidDialog.setButton(DialogInterface.BUTTON_POSITIVE, positive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface clicked, final int which) {
                        if (listener != null) {
                            listener.onPositiveButtonClick(clicked);
                        }
                    }
                });
        if (negative != null) {
            androidDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface clicked, final int which) {
                            if (listener != null) {
                                listener.onNegativeButtonClick(clicked);
                            }
                        }
                    });
        }
        if (neutral != null) {
            androidDialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutral,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface clicked, final int which) {
                            if (listener != null) {
                                listener.onNeutralButtonClick(clicked);
                            }
                        }
                    });
        }
        return dialog;
    }
}
