/*
 * Dialog fragment telling the user that a network connection is needed, with a single OK button.
 * showDialog shows it under a tag built from the caller's prefix and emits a "Seen" metric for
 * that prefix.
 */
package com.amazon.slate.browser;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

public class NetworkConnectivityDialog extends DialogFragment {
    public static final int TITLE_RES_ID = R.string.must_be_connected_to_network_dialog_title;
    public static final int MESSAGE_RES_ID = R.string.must_be_connected_to_network_dialog_message;
    public static final int OK_BUTTON_RES_ID = R.string.ok_button;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // A host that is not a SlateActivity only logs an assertion; the dialog is still built.
        if (!(getActivity() instanceof SlateActivity)) {
            DCheck.logException();
        }

        AlertDialog.Builder ad =
                new AlertDialog.Builder(getActivity(), R.style.ThemeOverlay_BrowserUI_AlertDialog);
        ad.setTitle(TITLE_RES_ID);
        ad.setMessage(MESSAGE_RES_ID);
        ad.setPositiveButton(
                OK_BUTTON_RES_ID,
                new DialogInterface.OnClickListener() {
                    // The listener does nothing, but AlertDialog still dismisses the dialog after
                    // the button click.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No-op
                    }
                });
        AlertDialog dialog = ad.create();
        return dialog;
    }

    public final void showDialog(String prefix, Activity activity) {
        // With prefix "Import" the tag is "Import.NetworkConnectivityDialog" and the metric prefix
        // is "CloudBookmarkImport.Import". Each call reports "Seen" with value 1 after show() has
        // been scheduled.
        String tag = TextUtils.join("." , new String[] { prefix, "NetworkConnectivityDialog" });
        FragmentManager fm = activity.getFragmentManager();
        show(fm, tag);

        MetricReporter reporter = MetricReporter.withPrefixes(TextUtils.join(".", new String[] { "CloudBookmarkImport", prefix }));
        reporter.emitMetric(1, "Seen");
    }
}
