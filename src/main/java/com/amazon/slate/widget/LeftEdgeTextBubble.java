/*
 * Builds a TextBubble whose popup background is the left-edge arrow drawable, with the shape and
 * the arrow tinted in the active control color. The constructor also sets the popup's preferred
 * orientations and makes it outside-touchable. Before each layout, onPreLayoutChange places the
 * arrow at half the bubble height. The bubble takes a LeftEdgeViewRectProvider, whose anchor rect
 * has no width or height and sits at the window's left edge, level with the anchor view's top.
 */
package com.amazon.slate.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import gen.base_module.R;

import org.chromium.components.browser_ui.widget.textbubble.TextBubble;

public final class LeftEdgeTextBubble extends TextBubble {
    public final LeftEdgeTextBubble$LeftEdgeArrowBubbleDrawable mLeftEdgeArrowBubbleDrawable;

    public LeftEdgeTextBubble(Context context, View rootView, int stringResId,
            int accessibilityStringResId, LeftEdgeViewRectProvider rectProvider,
            boolean preferPositionAbove) {
        super(context, rootView, stringResId, accessibilityStringResId, rectProvider,
                preferPositionAbove, 0);
        mLeftEdgeArrowBubbleDrawable = new LeftEdgeTextBubble$LeftEdgeArrowBubbleDrawable(context);
        // The drawable hides the arrow by default, so this bubble turns it on.
        mLeftEdgeArrowBubbleDrawable.mShowArrow = true;
        mLeftEdgeArrowBubbleDrawable.invalidateSelf();
        // The rectangle and the arrow get the same color so they read as one shape.
        int tintColor = context.getColor(R.color.default_control_color_active_baseline);
        mLeftEdgeArrowBubbleDrawable.mBubbleDrawable.setTint(tintColor);
        Paint paint = mLeftEdgeArrowBubbleDrawable.mArrowPaint;
        paint.setColor(tintColor);
        mLeftEdgeArrowBubbleDrawable.invalidateSelf();
        mPopupWindow.mPreferredHorizontalOrientation = 1;
        mPopupWindow.mPreferredVerticalOrientation = 1;
        // Replaces TextBubble's own background with the arrow drawable; its padding keeps the text
        // clear of the arrow.
        mPopupWindow.mPopupWindow.setBackgroundDrawable(mLeftEdgeArrowBubbleDrawable);
        mPopupWindow.setOutsideTouchable(true);
    }

    @Override
    public final void onPreLayoutChange(
            boolean positionBelow, int x, int y, int height, Rect anchorRect) {
        // Points the arrow at the vertical center of the bubble.
        mLeftEdgeArrowBubbleDrawable.mArrowYOffset = height / 2;
    }
}
