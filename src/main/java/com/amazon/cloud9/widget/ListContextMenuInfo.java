package com.amazon.cloud9.widget;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import javax.annotation.CheckForNull;

/**
 * Normalizes the context menu info provided from a ListView/ExpandableListView
 * to something that has fields that both need.
 *
 * This class should be used as a wrapper within the onCreateContextMenu
 * callback within a list view. The code flow will look something like this:
 *
 * <pre><code>
 *     public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo){
 *         ListContextMenuInfo contextMenuInfo = new ListContextMenuInfo(menuInfo);
 *
 *         int position = contextMenuInfo.getPosition();
 *         long id = contextMenuInfo.getId();
 *
 *         // do something
 *     }
 * </code></pre>
 *
 * @see ContextMenu.ContextMenuInfo
 */
public class ListContextMenuInfo implements ContextMenu.ContextMenuInfo {

    /**
     * The rejected menuInfo's string form is appended to this message.
     */
    private static final String ASSERT_MSG = "ListContextMenuInfo requires the menuInfo argument to be an AdapterView.AdapterContextMenuInfo or an ExpandableListView.ExpandableListContextMenuInfo, but it is a ";

    @CheckForNull private final View targetView;

    private final int position;

    private final long id;

    public ListContextMenuInfo(ContextMenu.ContextMenuInfo menuInfo){
        // Each instanceof yields null for a non-matching or null menuInfo, so at most one branch
        // below applies.
        final AdapterView.AdapterContextMenuInfo adapterMenuInfo = (menuInfo instanceof AdapterView.AdapterContextMenuInfo) ?
                (AdapterView.AdapterContextMenuInfo)menuInfo : null;

        final ExpandableListView.ExpandableListContextMenuInfo expandableListMenuInfo = (menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo) ?
                (ExpandableListView.ExpandableListContextMenuInfo)menuInfo : null;

        if(adapterMenuInfo != null){
            // This view may be null, so getTargetView() is marked @CheckForNull.
            this.targetView = adapterMenuInfo.targetView;
            this.id = adapterMenuInfo.id;
            this.position = adapterMenuInfo.position;

        } else if(expandableListMenuInfo != null) {
            this.targetView = expandableListMenuInfo.targetView;
            this.id = expandableListMenuInfo.id;

            final int packedPositionType = ExpandableListView
                    .getPackedPositionType(expandableListMenuInfo.packedPosition);

            // For a child, the position is its index within its group, not a flat list position.
            // Children of different groups can therefore share a position.
            if (packedPositionType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                this.position = ExpandableListView
                        .getPackedPositionChild(expandableListMenuInfo.packedPosition);

            } else if (packedPositionType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                this.position = ExpandableListView
                        .getPackedPositionGroup(expandableListMenuInfo.packedPosition);

            } else {
                // Any packed type other than child or group, such as the null type, is rejected.
                throw new AssertionError(ASSERT_MSG + menuInfo);
            }

        } else {
            // A null menuInfo also ends here.
            throw new AssertionError(ASSERT_MSG + menuInfo);
        }
    }

    /**
     * Returns the selected item view from the context menu view
     *
     * @return the selected item view from the context menu view
     */
    public @CheckForNull View getTargetView(){
        return targetView;
    }

    /**
     * Returns the position of the selected item in the adapter
     *
     * @return the position of the selected item in the adapter
     */
    public int getPosition(){
        return position;
    }

    /**
     * Returns the row ID of the selected item
     *
     * @return the row ID of the selected item
     */
    public long getId(){
        return id;
    }
}
