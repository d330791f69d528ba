/*
 * Handles a click on a tab's reader mode infobar close button. It first closes the infobar found
 * through ReadingViewHelper. Then, unless an app shared preference records an earlier opt-out, it
 * shows a confirmation dialog. Both of the dialog's buttons feed a single callback, which may turn
 * a browser preference off and may store the opt-out, so later clicks stop after closing the
 * infobar.
 */
package com.amazon.slate.readingview;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.amazon.slate.widget.AlertDialogs.CheckboxConfirmationCallback;

import gen.base_module.R;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.infobar.ReaderModeInfoBar;
import org.chromium.chrome.browser.preferences.PrefServiceBridge;
import org.chromium.chrome.browser.tab.Tab;

/**
 * Handles click events on the close button of the Reader Mode InfoBar.
 */
public class ReaderModeInfoBarCloseButtonObserver implements View.OnClickListener {
    /**
     * Tab whose infobar container is searched on each click and whose context hosts the dialog.
     */
    public final Tab mTab;
    public ReaderModeInfoBarCloseButtonObserver(Tab currentTab) {
        mTab = currentTab;
    }

    @Override
    public void onClick(View v) {
        ReaderModeInfoBar infoBar = ReadingViewHelper.getReaderModeInfobar(mTab);
        // With no reader mode infobar at the front of the tab's list there is nothing to close, so
        // neither the close nor the dialog happens.
        if (infoBar == null) {
            return;
        }
        infoBar.onCloseButtonClicked();

        // If the user had previously checked the 'do not show again' box, no need to continue.
        if (ContextUtils.getAppSharedPreferences().getBoolean(
                        "show_disable_reading_view_dialog_pref_key", true)
                == false) {
            return;
        }
        Context context = mTab.getContext();
        int dialogTitle = R.string.disable_reading_view_dialog_title;
        int dialogMessage = R.string.disable_reading_view_dialog_message;
        int dialogCheckboxText = R.string.do_not_ask_again;
        int dialogPrimaryButtonText = R.string.disable_reading_view;

        // Both buttons route here: confirmed is true only for the positive button, and
        // checkboxChecked is the box state at click time, so cancelling with the box ticked still
        // stops future dialogs while leaving the preference on.
        CheckboxConfirmationCallback callback = (confirmed, checkboxChecked) -> {
            if (confirmed) {
                // Turns off the reading view preference.
                PrefServiceBridge.getInstance().setBoolean(4, false);
            }
            if (checkboxChecked) {
                ContextUtils.getAppSharedPreferences()
                        .edit()
                        .putBoolean("show_disable_reading_view_dialog_pref_key", false)
                        .apply();
            }
        };

        // Show a dialog to confirm disabling the Reading View setting and to allow the user to
        // opt out of seeing the dialog in the future.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(builder.getContext())
                                  .inflate(R.layout.confirmation_dialog_with_checkbox, null);
        // The checkbox is read inside the button listeners, not at build time, so the value passed
        // on reflects any toggling before the click; it starts unchecked each time the dialog is
        // built.
        final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.dialog_checkbox);
        checkBox.setText(dialogCheckboxText);
        checkBox.setChecked(false);
        builder.setTitle(dialogTitle);
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(dialogPrimaryButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onConfirmation(true, checkBox.isChecked());
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onConfirmation(false, checkBox.isChecked());
            }
        });
        builder.setView(dialogView);
        builder.show();
    }

}
