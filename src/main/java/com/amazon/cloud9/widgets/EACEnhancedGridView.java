/*
 * Backs the EnhancedGridView interface with the platform grid view. The constructors pass straight
 * to the superclass, and both accessors return this same object, so callers get the platform view
 * with no wrapper between them.
 */
package com.amazon.cloud9.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class EACEnhancedGridView extends amazon.widget.EnhancedGridView implements com.amazon.cloud9.widgets.EnhancedGridView {
    public EACEnhancedGridView(Context context) {
        super(context);
    }

    public EACEnhancedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EACEnhancedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public GridView asGridView() {
        return this;
    }

    @Override
    public View asView() {
        return this;
    }
}
