package com.amazon.cloud9.data;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * An implementation of a grouped result set albeit a limited one. This is a implementation that
 * calculates and caches groups upfront. The caller (or the position of the items in the
 * resultSet) is required to order items based on the group.
 *
 * @param <T> Type of item in the result set
 */
public class ValueGroupedResultSet<T> implements GroupedResultSet<T> {

    private final List<Group> groups = new ArrayList<>();
    private final ValueGrouper<T> grouper;
    private final ResultSet<T> resultSet;

    /**
     * Construct an instance of a grouped Result Set. The groups are computed upfront by iterating
     * forward through the result set to calculate the group start positions and sizes.
     *
     * @param grouper A way to define grouping values for a given set of items
     * @param resultSet The flat list of items
     */
    public ValueGroupedResultSet(final ValueGrouper<T> grouper, final ResultSet<T> resultSet) {
        this.grouper = grouper;
        this.resultSet = resultSet;
        // This walks the whole result set, leaving its cursor on the last item visited. Callers
        // should move to a position before reading getCurrentItem().
        populateGroups();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public @CheckForNull Object getGroup(int groupPosition) {
        // A group position at or past the group count gives null, 0, "" or -1 in these accessors
        // rather than throwing.
        return groups.size() > groupPosition ? groups.get(groupPosition) : null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.size() > groupPosition ? groups.get(groupPosition).itemCount : 0;
    }

    @Override
    public String getGroupLabel(int groupPosition) {
        return groups.size() > groupPosition ? groups.get(groupPosition).label : "";
    }

    @Override
    public int getItemPosition(int groupPosition, int childPosition) {
        if (groups.size() > groupPosition) {
            final Group group = groups.get(groupPosition);
            if (group.itemCount > childPosition) {
                // Example: a group starting at item 2 with child 1 maps to flat position 3.
                return group.startItemIndex + childPosition;
            }
        }
        // This -1 reaches resultSet.moveToPosition below, whose contract returns null on error.
        return -1;
    }

    @Override
    public @CheckForNull T moveToPosition(int groupPosition, int childPosition) {
        return resultSet.moveToPosition(getItemPosition(groupPosition, childPosition));
    }

    @Override
    public T getCurrentItem() {
        return resultSet.getCurrentItem();
    }

    @Override
    public void close() {
        resultSet.close();
    }

    private void populateGroups() {
        Group currentGroup = null;
        // Group indices from the grouper are expected to be 0 or more, so the first item always
        // opens a group.
        int currentGroupIndex = -1; // initialize the current group index so it does not match 0
        for (int i = 0; i < resultSet.getCount(); i++) {
            final T item = resultSet.moveToPosition(i); // this will never be null by the time it gets here
            assert item != null;
            final int groupIndex = grouper.getGroupIndex(item);
            // Groups only open when the index rises. An item with a lower index than the current
            // group is counted in that group, and skipped indices make no empty groups. Example:
            // indices 0,0,2,1,3 with last index 3 give groups starting at 0 (2 items), 2 (2 items)
            // and 4 (1 item).
            if (groupIndex > currentGroupIndex) {
                currentGroup = new Group(i, grouper.getGroupLabel(groupIndex));
                groups.add(currentGroup);
                // Update with current group
                currentGroupIndex = groupIndex;
                if (groupIndex >= grouper.getLastGroupIndex()){
                    // Every remaining item belongs to the last group, so it is sized at once
                    // without asking the grouper. The break skips the increment below.
                    currentGroup.itemCount = resultSet.getCount() - i;
                    break;
                }
            }
            assert currentGroup != null; // since the first index will always match with -1, this never be null.
            currentGroup.itemCount++;
        }
    }

    private static class Group {

        private final String label;
        private final int startItemIndex;
        private int itemCount = 0;
        private Group(final int startItemIndex, final String label) {
            this.startItemIndex = startItemIndex;
            this.label = label;
        }
    }

    /**
     * Implement this to define a grouping value for a given type.
     * @param <T> The type with values to group
     */
    public interface ValueGrouper<T>{
        /**
         * @param item The item to return a group for
         * @return The index of the group this item should be bucketed into.
         */
        int getGroupIndex(T item);
        /**
         * @param groupIndex The index of the group to label
         * @return The label of the group
         */
        String getGroupLabel(int groupIndex);

        /**
         * @return The last group index (all remaining items from a group with this index on are put into that group)
         */
        int getLastGroupIndex();
    }
}
