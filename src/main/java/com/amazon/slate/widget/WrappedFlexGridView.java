package com.amazon.slate.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A FlexGridView that wraps its content: laid out inside the start page's own scrolling view, it
 * takes the full height of its rows rather than scrolling by itself.
 */
public class WrappedFlexGridView extends FlexGridView {
    public WrappedFlexGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec,
                android.view.View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        android.view.View.MeasureSpec.AT_MOST));
    }
}
