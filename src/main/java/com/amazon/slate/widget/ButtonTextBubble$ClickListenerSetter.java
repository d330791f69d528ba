package com.amazon.slate.widget;

import android.view.View;
import android.widget.Button;

import java.util.function.Consumer;

/** Sets the given click listener on a button (0 positive, 1 negative; both the same way). */
public final class ButtonTextBubble$ClickListenerSetter implements Consumer {
    public final int mWhich;
    public final View.OnClickListener mListener;

    public ButtonTextBubble$ClickListenerSetter(int which, View.OnClickListener listener) {
        mWhich = which;
        mListener = listener;
    }

    @Override
    public void accept(Object obj) {
        ((Button) obj).setOnClickListener(mListener);
    }
}
