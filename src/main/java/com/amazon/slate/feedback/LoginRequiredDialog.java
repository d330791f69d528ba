package com.amazon.slate.feedback;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.amazon.components.assertion.DCheck;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.slate.SlateIntentUtilities;

import gen.base_module.R;

/**
 * Dialog that informs the user that they need to sign in. The positive button opens the device
 * registration screen; the back key finishes the activity.
 */
public class LoginRequiredDialog extends DialogFragment {
    /**
     * May be null. The negative button then only closes the dialog.
     */
    public final DialogInterface.OnClickListener mNegativeClickListener;

    /**
     * @param negativeClickListener click handler for the negative button.
     */
    public LoginRequiredDialog(DialogInterface.OnClickListener negativeClickListener) {
        mNegativeClickListener = negativeClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance, with the listener given to the constructor, is kept across
        // activity recreation.
        setRetainInstance(true);
        // Outside touches and back cannot cancel the dialog. Back is handled by the key listener
        // below.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.feedback_login_required_dialog_title);
        builder.setMessage(R.string.feedback_login_required_dialog_msg);
        builder.setNegativeButton(
                R.string.feedback_login_required_dialog_negative_button, mNegativeClickListener);
        builder.setPositiveButton(
                R.string.feedback_login_required_dialog_positive_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Not expected to be reachable on TV.
                        DCheck.isFalse(
                                FireOsUtilities.isTelevisionApplication(), "SHELL-7555");
                        // Uses the activity at click time, so the fragment must still be attached.
                        SlateIntentUtilities.openDeviceRegistrationScreen(getActivity());
                    }
                });
        // The back key finishes the activity instead of dismissing the dialog.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Held-key repeats are ignored. Returning true consumes the back key so the dialog
                // is not dismissed by it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    getActivity().finish();
                    return true;
                } else {
                    return false;
                }
            }
        });

        return builder.create();
    }

}
