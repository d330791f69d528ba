/*
 * Extends Chromium's AnchoredPopupWindow so that a caller can force the popup's width before each
 * show; the override is in dp and is turned into pixels with mDisplayDensity, which must be set
 * along with it.
 */
package com.amazon.slate.widget;

import android.content.Context;
import android.view.View;

import org.chromium.components.browser_ui.widget.textbubble.ArrowBubbleDrawable;
import org.chromium.ui.widget.AnchoredPopupWindow;
import org.chromium.ui.widget.ViewRectProvider;

/** An anchored popup that, when a width override is set, is that many dp wide. */
public final class ButtonTextBubble$SlateAnchoredPopupWindow extends AnchoredPopupWindow {
    public float mDisplayDensity;
    public int mWidthOverrideDp;
    public boolean mHasWidthOverride;

    public ButtonTextBubble$SlateAnchoredPopupWindow(Context context, View rootView,
            ArrowBubbleDrawable background, View contentView, ViewRectProvider rectProvider,
            int flags) {
        super(context, rootView, background, contentView, rectProvider);
    }

    @Override
    public void show() {
        if (mHasWidthOverride) {
            // Rounded, not truncated: 300dp at density 1.5 gives 450px.
            mPopupWindow.setWidth(Math.round(mWidthOverrideDp * mDisplayDensity));
        }
        super.show();
    }
}
