package com.amazon.slate.widget;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/** Applies the bubble's font once it is loaded; a font that fails to load leaves the default. */
public final class ButtonTextBubble$2 extends ResourcesCompat.FontCallback {
    public final ButtonTextBubble mBubble;

    public ButtonTextBubble$2(ButtonTextBubble bubble) {
        mBubble = bubble;
    }

    @Override
    public void onFontRetrieved(Typeface typeface) {
        mBubble.setTypeface(typeface);
    }

    @Override
    public void onFontRetrievalFailed(int reason) {}
}
