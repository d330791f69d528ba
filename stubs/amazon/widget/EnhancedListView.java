// Stand-in for the device UI toolkit (amazon.widget): an expandable list whose children can be
// picked in bulk; a click on a child goes to the bulk-edit listener. It also shows a flat adapter
// (the flat lists of the newer screens): each of its items is then a group without children, a
// click on one goes to the item click listener, or in bulk edit (multiple choice) checks it and
// goes to the bulk-edit listener.
package amazon.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.HeterogeneousExpandableList;
import android.widget.ListAdapter;

public class EnhancedListView extends ExpandableListView {

    public interface OnBulkEditChildClickListener {
        void onBulkEditChildClick(EnhancedListView parent, View view, int position, long id);
    }

    private final boolean bulkEditEnabled;
    private OnBulkEditChildClickListener bulkEditListener;

    public EnhancedListView(Context context, AttributeSet attrs, int defStyle, boolean bulkEditEnabled) {
        super(context, attrs, defStyle);
        this.bulkEditEnabled = bulkEditEnabled;
    }

    public boolean isBulkEditEnabled() {
        return bulkEditEnabled;
    }

    public void setOnBulkEditChildClickListener(final OnBulkEditChildClickListener listener) {
        bulkEditListener = listener;
        setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition,
                    long id) {
                listener.onBulkEditChildClick(EnhancedListView.this, view, childPosition, id);
                return true;
            }
        });
    }

    /** Shows a flat adapter: each item is a group without children (see the class comment). */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        setGroupIndicator(null);
        setAdapter(adapter == null ? null : new FlatItems(adapter));
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                final int position = groupPosition + getHeaderViewsCount();
                if (getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
                    setItemChecked(position, !isItemChecked(position));
                    if (bulkEditListener != null) {
                        bulkEditListener.onBulkEditChildClick(EnhancedListView.this, view, groupPosition, id);
                    }
                } else if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(EnhancedListView.this, view, position, id);
                }
                return true;
            }
        });
    }

    /** A flat adapter as groups without children. */
    private static final class FlatItems implements HeterogeneousExpandableList, android.widget.ExpandableListAdapter {
        private final ListAdapter items;

        FlatItems(ListAdapter items) {
            this.items = items;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            items.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            items.unregisterDataSetObserver(observer);
        }

        @Override
        public int getGroupCount() {
            return items.getCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return items.getItem(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return items.getItemId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return items.hasStableIds();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return items.getView(groupPosition, convertView, parent);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            throw new IllegalStateException("A flat list has no children");
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return items.areAllItemsEnabled();
        }

        @Override
        public boolean isEmpty() {
            return items.isEmpty();
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return 0x8000000000000000L | ((groupId & 0x7FFFFFFF) << 32) | (childId & 0xFFFFFFFF);
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return (groupId & 0x7FFFFFFF) << 32;
        }

        @Override
        public int getGroupType(int groupPosition) {
            return items.getItemViewType(groupPosition);
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public int getGroupTypeCount() {
            return items.getViewTypeCount();
        }

        @Override
        public int getChildTypeCount() {
            return 1;
        }
    }
}
