package com.amazon.slate.widget;

import android.content.Context;

/** The bubble behind custom-layout tutorials; drawn like the default one, tinted by the caller. */
public final class ButtonTextBubble$CustomShadowArrowBubbleDrawable
        extends ButtonTextBubble$ShadowArrowBubbleDrawable {
    public ButtonTextBubble$CustomShadowArrowBubbleDrawable(Context context) {
        super(context);
    }
}
