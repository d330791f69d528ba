/*
 * A TabWidget laid out top to bottom, whose tabs added through addView(View) share its height
 * equally.
 */
package com.amazon.cloud9.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;

/**
 * A {@link TabWidget} fixed to a vertical orientation.
 */
public class VerticalTabWidget extends TabWidget {
    public VerticalTabWidget(final Context context) {
        super(context);
        // Each constructor forces vertical orientation, overriding any inflated value.
        setOrientation(LinearLayout.VERTICAL);
    }

    public VerticalTabWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public VerticalTabWidget(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void addView(final View child) {
        super.addView(child);
        // each vertical tab has an equal height
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1.0f);
        layoutParams.setMargins(0, 0, 0, 0);
        // Replaces whatever params super.addView assigned: height 0 with weight 1 makes
        // LinearLayout split the height by weight, so three tabs in 300px get 100px each.
        child.setLayoutParams(layoutParams);
    }
}
