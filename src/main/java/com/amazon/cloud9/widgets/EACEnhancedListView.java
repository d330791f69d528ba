/*
 * Backs the EnhancedListView interface with the platform expandable list view and fixes a
 * bulk-edit flag at construction. The constructors chain down to the four-argument one. When
 * attributes are given without a flag, the flag is read from the EnhancedListView styleable and
 * defaults to false. Bulk-edit child clicks are relayed to the interface's own listener type.
 */
package com.amazon.cloud9.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class EACEnhancedListView extends amazon.widget.EnhancedListView implements com.amazon.cloud9.widgets.EnhancedListView {
    public EACEnhancedListView(Context context) {
        this(context, null);
    }

    public EACEnhancedListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EACEnhancedListView(Context context, boolean bulkEditEnabled) {
        this(context, null, 0, bulkEditEnabled);
    }

    public EACEnhancedListView(Context context, AttributeSet attrs, int defStyle) {
        // The flag comes from a static helper because an argument to this(...) cannot use the
        // instance before the superclass constructor runs.
        this(context, attrs, defStyle, getBulkEditEnabled(context, attrs, defStyle));
    }

    public EACEnhancedListView(Context context, AttributeSet attrs, int defStyle, boolean bulkEditEnabled) {
        super(context, attrs, defStyle, bulkEditEnabled);
    }

    @Override
    public void setOnBulkEditChildClickListener(final EnhancedListView.OnBulkEditChildClickListener listener) {
        // Wraps the interface listener in a platform listener, so each bulk-edit click reaches it
        // with this view as the parent instead of the platform type.
        setOnBulkEditChildClickListener(
                new amazon.widget.EnhancedListView.OnBulkEditChildClickListener() {
                    @Override
                    public void onBulkEditChildClick(amazon.widget.EnhancedListView parent, View view, int position, long id) {
                        listener.onBulkEditChildClick(EACEnhancedListView.this, view, position, id);
                    }
                });
    }

    @Override
    public ExpandableListView asExpandableListView() {
        return this;
    }

    @Override
    public View asView() {
        return this;
    }

    // Reads from the styled attributes whether bulk edit is enabled
    private static boolean getBulkEditEnabled(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnhancedListView, defStyle, 0);
        // Index 0 is the first attribute of the EnhancedListView styleable; false when that
        // attribute is absent or attrs is null.
        boolean result = a.getBoolean(0, false);
        // Recycled before returning so the framework can reuse the TypedArray.
        a.recycle();
        return result;
    }
}
