/*
 * Declares the grid widget type, its registered name, and access to the underlying Android
 * GridView.
 */
package com.amazon.cloud9.widgets;

import android.widget.GridView;

public interface EnhancedGridView extends Widget {
    String WIDGET_NAME = "cloud9widgets.EnhancedGridView";

    /**
     * @return the underlying {@link android.widget.GridView}.
     */
    GridView asGridView();
}
