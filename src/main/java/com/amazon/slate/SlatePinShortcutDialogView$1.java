/*
 * Click listener for the pin shortcut dialog's clear button area. Each click empties the shortcut
 * title field of the dialog it was built with.
 */
package com.amazon.slate;

import android.view.View;

public final class SlatePinShortcutDialogView$1 implements View.OnClickListener {
    public final SlatePinShortcutDialogView dialogView;

    public SlatePinShortcutDialogView$1(SlatePinShortcutDialogView slatePinShortcutDialogView) {
        this.dialogView = slatePinShortcutDialogView;
    }

    @Override
    public final void onClick(View view) {
        this.dialogView.mShortcutTitleInput.setText("");
    }
}
