/*
 * Shows a dialog inside a fragment transaction that first removes any dialog already tagged with
 * the shared tag, so one stackable dialog replaces the previous one.
 */
package com.amazon.slate.browser;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;

/** Base class for dialogs that can be chained using the back stack. */
public abstract class StackableDialogFragment extends DialogFragment {
    public final void showDialog(String transactionName, Activity activity) {
        // A null activity makes the call a no-op.
        if (activity != null) {
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            Fragment prev = activity.getFragmentManager().findFragmentByTag(DIALOG_TAG);
            if (prev != null) {
                ft.remove(prev);
            }
            // Pressing back pops this transaction, which reverses the removal and brings back the
            // previous dialog.
            ft.addToBackStack(transactionName);
            show(ft, DIALOG_TAG);
        }
    }

    private static final String DIALOG_TAG = "STACKABLE_DIALOG_FRAGMENT_TAG";
}
