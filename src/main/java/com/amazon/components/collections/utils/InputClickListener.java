/*
 * Checks the trimmed title typed into a collection dialog when its positive button is clicked. A
 * valid title closes the dialog and is passed to the input callback. An invalid one shows an error
 * on the field and leaves the dialog open.
 */
package com.amazon.components.collections.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import gen.base_module.R;

public final class InputClickListener implements View.OnClickListener {
    public final EditText mEditText;
    public final DialogInterface mDialog;
    public final DialogFactory.OnDialogInputCallback mCallback;
    public final DialogFactory mFactory;

    public InputClickListener(DialogFactory factory, EditText editText,
            DialogInterface dialog, DialogFactory.OnDialogInputCallback callback) {
        mEditText = editText;
        mDialog = dialog;
        mCallback = callback;
        mFactory = factory;
    }

    @Override
    public void onClick(View view) {
        EditText editText = mEditText;
        String text = TrimmedTextHelper.getTrimmedText(editText);

        // The error messages are looked up through the activity. When the reference has been
        // cleared, no check runs and the text is accepted as it is.
        Context activity = (Activity) mFactory.mActivity.get();
        String errorMessage = null;
        if (activity != null) {
            // For example, "  Trip  " trims to "Trip" (4 characters) and passes; a blank entry or
            // a 36-character title is rejected.
            if (text.length() == 0) {
                errorMessage = activity.getString(R.string.empty_title_error_message);
            } else if (text.length() > 35) {
                errorMessage = activity.getString(R.string.exceed_max_length_error_message);
            }
        }

        if (errorMessage != null) {
            editText.setError(errorMessage);
            return;
        }

        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closed.
        mDialog.dismiss();
        mCallback.onDialogInput(text);
    }
}
