package com.amazon.slate.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A FlexGridView that wraps its content where it sits in a scrolling view, which measures it with
 * no height limit: there it takes the full height of its rows rather than scrolling by itself.
 * Elsewhere it keeps the height its parent gives and scrolls by itself, so that the user can reach
 * its last rows and its scroll listeners hear the user's scrolling.
 */
public class WrappedFlexGridView extends FlexGridView {
    public WrappedFlexGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec,
                MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED
                        ? heightSpec
                        : MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
