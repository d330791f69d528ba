package com.amazon.slate.preferences.autofill;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.support.v7.preference.Preference;

import com.amazon.slate.autofill.ScreenLockChecker;
import com.amazon.slate.autofill.ScreenLockRequiredDialogBuilder;

import gen.base_module.R;

/** A dialog that notifies the user that a screen lock is required to use auto-fill. */
public class ScreenLockRequiredDialog extends DialogFragment
        implements Preference.OnPreferenceClickListener {
    public final Activity mActivity;

    /**
     * The given activity is used both for the screen lock check and for the fragment manager that
     * shows this dialog, so it must be non-null before any click.
     */
    public ScreenLockRequiredDialog(Activity activity) {
        mActivity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new ScreenLockRequiredDialogBuilder(getActivity());
        builder.setTitle(R.string.credit_cards_autofill_screen_lock_required_dialog_title);
        builder.setMessage(R.string.credit_cards_autofill_screen_lock_required_dialog_msg);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    public void onPause() {
        // Dismiss whenever the host pauses so the prompt is not left up after the user leaves, for
        // example to set a screen lock; a later click shows it again.
        dismiss();
        super.onPause();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // With a screen lock in place, let the click be handled as usual.
        if (ScreenLockChecker.isScreenLockEnabled(mActivity)) return false;

        show(mActivity.getFragmentManager(), "ScreenLockRequiredDialog");

        // Consume the click so the user stays on the current page.
        return true;
    }
}
