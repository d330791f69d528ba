/*
 * Adapts a dialog button click to OnDialogAcceptCallback, calling onDialogAccepted whichever
 * button it is attached to and ignoring the dialog and which arguments.
 */
package com.amazon.components.collections.utils;

import android.content.DialogInterface;

public final class AcceptClickListener implements DialogInterface.OnClickListener {
    public final DialogFactory.OnDialogAcceptCallback mCallback;

    public AcceptClickListener(DialogFactory.OnDialogAcceptCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mCallback.onDialogAccepted();
    }
}
