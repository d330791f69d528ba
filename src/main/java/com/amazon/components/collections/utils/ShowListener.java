/*
 * Installs input validation on a dialog's positive button once the dialog is shown, passing the
 * factory, the edit field and the callback on to an InputClickListener.
 */
package com.amazon.components.collections.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public final class ShowListener implements DialogInterface.OnShowListener {
    public final EditText mEditText;
    public final DialogFactory.OnDialogInputCallback mCallback;
    public final DialogFactory mFactory;

    public ShowListener(DialogFactory factory, EditText editText, DialogFactory.OnDialogInputCallback callback) {
        mEditText = editText;
        mCallback = callback;
        mFactory = factory;
    }

    /**
     * Replacing the button's view click listener takes the place of the automatic dismiss, so the
     * dialog stays open until InputClickListener dismisses it.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new InputClickListener(mFactory, mEditText, dialogInterface, mCallback));
    }
}
