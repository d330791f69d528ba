/*
 * Listens for global layout of the What's New body and switches the dialog's two divider views
 * together, based on the height of the laid-out text.
 */
package com.amazon.slate.whatsnew;

import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import gen.base_module.R;

public final class WhatsNewDialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TextView whatsNewBody;
    public final WhatsNewDialog whatsNewDialog;

    public WhatsNewDialogLayoutListener(WhatsNewDialog whatsNewDialog, TextView textView) {
        this.whatsNewBody = textView;
        this.whatsNewDialog = whatsNewDialog;
    }

    // The dividers are only shown when the body text does not fit and has to scroll
    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // The listener is never removed, so visibility is recomputed on every layout pass.
        WhatsNewDialog whatsNewDialog = this.whatsNewDialog;
        TextView textView = this.whatsNewBody;
        Layout layout = textView.getLayout();
        int lineTop = layout.getLineTop(0);
        int lineBottom = layout.getLineBottom(layout.getLineCount() - 1);
        // The text height is the bottom of the last line minus the top of the first. A view 400
        // high holding text from 0 to 650 gives VISIBLE, and the same view holding text from 0 to
        // 300 gives GONE.
        int visibility = textView.getHeight() >= lineBottom - lineTop ? View.GONE : View.VISIBLE;
        whatsNewDialog.findViewById(R.id.whats_new_divider_top).setVisibility(visibility);
        whatsNewDialog.findViewById(R.id.whats_new_divider_bottom).setVisibility(visibility);
    }

}
