/*
 * Closes the What's New dialog when its dismiss button is clicked. Through WhatsNewDialog.dismiss,
 * this also releases the dialog's metrics instance.
 */
package com.amazon.slate.whatsnew;

import android.view.View;

public final class WhatsNewDialogDismissListener implements View.OnClickListener {
    public final WhatsNewDialog whatsNewDialog;

    public WhatsNewDialogDismissListener(WhatsNewDialog whatsNewDialog) {
        this.whatsNewDialog = whatsNewDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.whatsNewDialog.dismiss();
    }

}
