package com.amazon.cloud9.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.amazon.cloud9.R;
import com.amazon.cloud9.TabManager;
import com.amazon.cloud9.browsing.BrowserController;

/**
 * Centralized location for showing UI dialogs.
 */
public class Dialogs {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Dialogs() {
    }

    /**
     * Show a confirmation dialog prompting the user to confirm that they want to end the private
     * browsing session that is in progress. Prompts also, via a checkbox, whether they want to
     * delete private files.
     *
     * @param context The applicable context.
     * @param ok If the OK button is pressed then the private session will end.
     * @param cancel If the cancel button is pressed then the private session will continue.
     */
    public static void showExitPrivateBrowsingDialog(
            final Context context,
            final BrowserController browserController,
            final DialogInterface.OnClickListener ok, final DialogInterface.OnClickListener cancel)
    {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View contentView = inflater.inflate(R.layout.confirmation_dialog_with_checkbox, null);
        final CheckBox checkbox = (CheckBox) contentView.findViewById(R.id.dialog_checkbox);
        checkbox.setText(R.string.private_browsing_end_confirmation_delete_downloads_message);
        // Starts checked, so OK deletes private downloads unless the user unchecks the box.
        checkbox.setChecked(true);

        final DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int i)
            {
                // Both branches clear the downloads table. Only the checked branch also deletes
                // the downloaded files.
                if (checkbox.isChecked())
                {
                    browserController.deletePrivateDownloadsAndClearTable(context);

                } else
                {
                    browserController.clearPrivateDownloadsTable();
                }

                // The metric records the checkbox state at click time. It is emitted before the
                // caller's listener runs.
                TabManager.get().emitAttemptToExitPrivateBrowsingMetric(true, checkbox.isChecked());

                // The caller's listeners may be null. The cleanup and the metric still happen
                // either way.
                if (ok != null)
                {
                    ok.onClick(dialog, i);
                }
            }
        };

        final DialogInterface.OnClickListener onCancel = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int i)
            {
                TabManager.get().emitAttemptToExitPrivateBrowsingMetric(false, checkbox.isChecked());

                if (cancel != null)
                {
                    cancel.onClick(dialog, i);
                }
            }
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setTitle(R.string.private_browsing_end_confirmation_title)
                .setMessage(R.string.private_browsing_end_confirmation_message)
                .setPositiveButton(R.string.confirm, onOk)
                .setNeutralButton(android.R.string.cancel, onCancel)
                .setCancelable(false)
        ;

        final AlertDialog dialog = builder.create();
        // The checkbox view is attached to the built dialog before it is shown.
        dialog.setView(contentView);
        dialog.show();
    }

}
