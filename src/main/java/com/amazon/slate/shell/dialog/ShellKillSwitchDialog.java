package com.amazon.slate.shell.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;

/**
 * Written from its callers: the dialog shown when the device's setting disables the web browser. The
 * browser ends (its activity finishes) when the user closes the dialog (reason 1) or when the caller's
 * countdown runs out (reason 2); either way only once.
 */
public class ShellKillSwitchDialog extends DialogFragment {
    public boolean mIsTerminationHandled;
    public String mApkType;
    public Object mTerminationCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.kill_switch_dialog_title)
                .setMessage(R.string.kill_switch_dialog_message)
                .setPositiveButton(R.string.kill_switch_dialog_close, (dialog, which) -> handleTermination(1))
                .create();
    }

    public void handleTermination(int reason) {
        if (mIsTerminationHandled) {
            return;
        }
        mIsTerminationHandled = true;
        RecordHistogram.recordExactLinearHistogram(reason, 3, mApkType + ".KillSwitch.Termination");
        Activity activity = getActivity();
        dismissAllowingStateLoss();
        if (activity != null) {
            activity.finish();
        }
    }
}
