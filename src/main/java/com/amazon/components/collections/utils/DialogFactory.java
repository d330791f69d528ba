/*
 * Builds and shows the alert dialogs used to create, rename and delete collections, each in a
 * parent or child variant. Only a weak reference to the activity is kept, and every show method
 * does nothing once that activity is gone. Dialogs come from createAlertDialog with placeholder
 * button listeners. Text dialogs then attach a ShowListener that installs input checks on the
 * positive button, and the delete dialog replaces that button with an AcceptClickListener.
 */
package com.amazon.components.collections.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;

import gen.base_module.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public final class DialogFactory {
    public static final long DIALOG_DISPLAY_COOLDOWN_MILLIS = TimeUnit.MINUTES.toMillis(11);

    public static final NoOpClickListener NO_OP_LISTENER = new NoOpClickListener();
    /**
     * Weak, so the factory does not keep a finished activity alive; InputClickListener also reads
     * it to look up error messages.
     */
    public final WeakReference mActivity;
    public final KeyValueStoreManager mKeyValueStoreManager;

    public DialogFactory(Activity activity) {
        mActivity = new WeakReference<>(activity);
        mKeyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
    }

    /**
     * Both buttons get the shared no-op listener, so the cancel button only closes the dialog;
     * callers must attach the real positive action afterwards.
     */
    public static AlertDialog createAlertDialog(Activity activity, View dialogView, String titleText, int buttonTextId) {
        AlertDialog.Builder outerBuilder = new AlertDialog.Builder(activity).setTitle(titleText).setView(dialogView);
        NoOpClickListener listener = NO_OP_LISTENER;
        return outerBuilder.setPositiveButton(buttonTextId, listener).setNegativeButton(R.string.cancel_button, listener).create();
    }

    public static void setSecondaryText(View dialogView, int textId) {
        ((TextView) dialogView.findViewById(R.id.secondaryText)).setText(textId);
    }

    /**
     * When the user accepts, the callback gets the trimmed title, and only after
     * InputClickListener has validated it.
     */
    public void showCreateCollection(boolean isParentCollection, final OnDialogInputCallback callback) {
        final Activity hostActivity = (Activity) mActivity.get();
        if (hostActivity == null) {
            return;
        }

        View dialogView = hostActivity.getLayoutInflater().inflate(R.layout.collection_input_text_alert_dialog, null);
        final EditText dialogEditText = (EditText) dialogView.findViewById(R.id.collectionTitle);
        // isParentCollection picks the headline, secondary text and button label together, so a
        // dialog never mixes the parent and child strings.
        String title = hostActivity.getString(isParentCollection ? R.string.parent_headline_text : R.string.child_headline_text);
        setSecondaryText(dialogView, isParentCollection ? R.string.parent_secondary_text : R.string.child_secondary_text);
        AlertDialog dialog = createAlertDialog(hostActivity, dialogView, title, isParentCollection ? R.string.parent_create_button : R.string.child_create_button);

        // The listener has to be installed when the dialog is shown, because that is when its
        // positive button can be fetched.
        dialog.setOnShowListener(new ShowListener(this, dialogEditText, callback));
        dialog.show();
    }

    public void showDeleteCollection(boolean isParentCollection, String collectionName, final OnDialogAcceptCallback callback) {
        Activity hostActivity = (Activity) mActivity.get();
        if (hostActivity == null) {
            return;
        }

        View dialogView = hostActivity.getLayoutInflater().inflate(R.layout.collection_informational_alert_dialog, null);
        String titleText = hostActivity.getString(isParentCollection ? R.string.parent_delete_headline_text : R.string.child_delete_headline_text, collectionName);
        setSecondaryText(dialogView, isParentCollection ? R.string.parent_delete_secondary_text : R.string.child_delete_secondary_text);
        int deleteBtnTextResId = isParentCollection ? R.string.parent_delete_button : R.string.child_delete_button;
        String btnText = hostActivity.getString(deleteBtnTextResId);
        AlertDialog dialog = createAlertDialog(hostActivity, dialogView, titleText, deleteBtnTextResId);
        // -1 is DialogInterface.BUTTON_POSITIVE, so the delete button keeps its label but now
        // calls the accept callback instead of the no-op listener.
        dialog.setButton(-1, btnText, new AcceptClickListener(callback));
        dialog.show();
    }

    public void showRenameCollection(boolean isParentCollection, String defaultTitle, final OnDialogInputCallback callback) {
        Activity hostActivity = (Activity) mActivity.get();
        if (hostActivity == null) {
            return;
        }

        View dialogView = hostActivity.getLayoutInflater().inflate(R.layout.collection_input_text_alert_dialog, null);
        final EditText editTextField = (EditText) dialogView.findViewById(R.id.collectionTitle);
        // The current name is prefilled and fully selected, so typing replaces it and saving
        // without edits returns the same title.
        editTextField.setText(defaultTitle);
        editTextField.selectAll();
        String titleText = hostActivity.getString(isParentCollection ? R.string.parent_rename_headline_text : R.string.child_rename_headline_text);
        setSecondaryText(dialogView, isParentCollection ? R.string.parent_secondary_text : R.string.child_secondary_text);
        AlertDialog dialog = createAlertDialog(hostActivity, dialogView, titleText, R.string.save_button);

        dialog.setOnShowListener(new ShowListener(this, editTextField, callback));
        dialog.show();
    }

    public interface OnDialogAcceptCallback {
        void onDialogAccepted();
    }

    public interface OnDialogInputCallback {
        void onDialogInput(String input);
    }
}
