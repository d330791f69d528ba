package com.amazon.cloud9.widgets;

import android.view.View;
import android.widget.ExpandableListView;

public interface EnhancedListView extends Widget {
    /**
     * PlatformWidgetFactory registers the implementing class under this key.
     */
    String WIDGET_NAME = "cloud9widgets.EnhancedListView";

    void setOnBulkEditChildClickListener(OnBulkEditChildClickListener listener);

    /**
     * @return the underlying {@link android.widget.ExpandableListView}.
     */
    ExpandableListView asExpandableListView();

    /**
     * Used to handle clicks of {@link amazon.widget.EnhancedListView} child items during
     * bulk edit mode.
     */
    public interface OnBulkEditChildClickListener {
        /**
         * parent is the cloud9 wrapper, not the platform list. childPosition and id pass through
         * unchanged.
         */
        void onBulkEditChildClick(EnhancedListView parent, View v, int childPosition, long id);
    }

    /**
     * Return the number of checked items of a list/grid in bulk edit mode.
     */
    int getCheckedItemCount();

    /**
     * Return if the current item at the specified position is checked or not.
     */
    boolean isItemChecked(int position);
}
