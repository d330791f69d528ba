/*
 * Passes string text and accessibility text, an arrow flag, a rect provider and a position
 * preference straight to the matching TextBubble constructor, in the same order, and adds no
 * behavior of its own.
 */
package com.amazon.slate.widget;

import android.content.Context;
import android.view.View;

import org.chromium.components.browser_ui.widget.textbubble.TextBubble;
import org.chromium.ui.widget.RectProvider;

public final class SpannableTextBubble extends TextBubble {
    public SpannableTextBubble(
            Context context,
            View rootView,
            String accessibilityString,
            String text,
            boolean showArrow,
            RectProvider rectProvider,
            boolean preferPositionAbove) {
        super(
                context,
                rootView,
                accessibilityString,
                text,
                showArrow,
                rectProvider,
                preferPositionAbove);
    }
}
