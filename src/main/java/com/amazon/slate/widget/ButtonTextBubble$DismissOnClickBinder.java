package com.amazon.slate.widget;

import android.view.View;
import android.widget.Button;

import java.util.function.Consumer;

/**
 * Wires one button of a ButtonTextBubble: 0 the positive button, 1 the negative button, any other
 * value the hyperlink. A click runs the bubble's listener for it, if any, and dismisses the bubble.
 */
public final class ButtonTextBubble$DismissOnClickBinder implements Consumer {
    public final ButtonTextBubble mBubble;
    public final int mWhich;

    public ButtonTextBubble$DismissOnClickBinder(ButtonTextBubble bubble, int which) {
        mBubble = bubble;
        mWhich = which;
    }

    @Override
    public void accept(Object obj) {
        ((Button) obj).setOnClickListener(v -> {
            View.OnClickListener listener = mWhich == 0 ? mBubble.mOnPositiveClick
                    : mWhich == 1 ? mBubble.mOnNegativeClick : mBubble.mHyperLinkOnClick;
            if (listener != null) listener.onClick(v);
            mBubble.dismiss();
        });
    }
}
