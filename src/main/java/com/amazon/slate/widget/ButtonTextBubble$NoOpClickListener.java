package com.amazon.slate.widget;

import android.view.View;

/** The default click listener of a ButtonTextBubble button: does nothing beyond the dismissal. */
public final class ButtonTextBubble$NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {}
}
