package com.amazon.slate.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A FlexGridView that wraps its content: laid out inside the start page's own scrolling view, it
 * takes the full height of its rows rather than scrolling by itself. The single start page's grid
 * (the home tab) sits in no scrolling view: it keeps the height its parent gives and scrolls by
 * itself, so that its scroll listeners hear the user's scrolling.
 */
public class WrappedFlexGridView extends FlexGridView {
    public WrappedFlexGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec,
                mIsSingleStartPage
                        ? heightSpec
                        : android.view.View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                                android.view.View.MeasureSpec.AT_MOST));
    }
}
