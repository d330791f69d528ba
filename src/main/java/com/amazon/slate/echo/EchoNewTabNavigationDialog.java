/*
 * Asks the user to confirm opening a url passed in the fragment's arguments, shown under a
 * description line. It records which of three outcomes happened: accept, decline or cancel. The
 * button listener classes handle accept and decline, and cancel is recorded here.
 */
package com.amazon.slate.echo;

import amazon.fluid.widget.AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;

public class EchoNewTabNavigationDialog extends DialogFragment {
    /**
     * Back press or an outside touch lands here; the negative button dismisses rather than
     * cancels, so its sample comes only from its own listener.
     */
    @Override // androidx.fragment.app.DialogFragment, android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        RecordHistogram.recordExactLinearHistogram(AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(3), 3, "NewTabNavigationDialog");
    }

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewTabNavigationDialogTheme);
        builder.setTitle(R.string.popup_dialog_header);
        String string = getActivity().getString(R.string.popup_dialog_description);
        // A missing url argument appears as the text null, because string concatenation turns a
        // null into that word.
        String message = string + "\n" + getArguments().getString("url");
        builder.setMessage(message);
        builder.setPositiveButton(R.string.popup_dialog_accept, new EchoNewTabNavigationDialog$2(this));
        builder.setNegativeButton(R.string.popup_dialog_cancel, new EchoNewTabNavigationDialog$1());
        return builder.create();
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public final void onStart() {
        // Runs after super.onStart so the dialog's views exist. The lookup can return null, and
        // styling is then skipped; otherwise a long url is cut to two lines with an ellipsis.
        super.onStart();
        TextView textView = (TextView) getDialog().findViewById(android.R.id.message);
        if (textView != null) {
            textView.setLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextAppearance(getActivity(), R.style.NewTabContentTextAppearance);
        }
    }
}
