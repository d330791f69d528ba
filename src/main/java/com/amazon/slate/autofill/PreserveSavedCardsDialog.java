package com.amazon.slate.autofill;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import gen.base_module.R;

/**
 * Preserve saved cards dialog: to intimate user about the autofill screen lock requirement for locally saved cards.
 * This also provides option to user to clear cards.
 */
public class PreserveSavedCardsDialog extends DialogFragment {
    public final CreditCardsAutofillDeleter mCreditCardsAutofillDeleter;

    public PreserveSavedCardsDialog() {
        super();
        mCreditCardsAutofillDeleter = new CreditCardsAutofillDeleter();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the dialog does not dismiss it. onKey also consumes back and escape, so
        // the dialog only closes through its button or through onResume.
        setCancelable(false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new ScreenLockRequiredDialogBuilder(getActivity());
        alertDialogBuilder.setTitle(R.string.credit_cards_autofill_preserve_saved_cards_dialog_title);
        alertDialogBuilder.setMessage(R.string.credit_cards_autofill_preserve_saved_cards_dialog_msg);
        // Deleting the cards is the only button. The other way out is to set a screen lock, which
        // onResume detects.
        alertDialogBuilder.setNegativeButton(
            R.string.credit_cards_autofill_delete_cards_button,
            (dialog, which) -> mCreditCardsAutofillDeleter.deleteAllCreditCards()
        );
        alertDialogBuilder.setOnKeyListener(PreserveSavedCardsDialog::onKey);

        return alertDialogBuilder.create();
    }

    @Override
    public final void onResume() {
        // When the user comes back after setting a PIN, pattern or password, the dialog closes by
        // itself.
        if (ScreenLockChecker.isScreenLockEnabled(getActivity())) {
            getDialog().dismiss();
        }
        super.onResume();
    }

    // Consumes the back and escape keys so they cannot dismiss the dialog.
    private static boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE;
    }
}
