package com.amazon.cloud9.data;

import javax.annotation.CheckForNull;

/**
 * Rows split into labelled groups. Each row is addressed by a group position plus a child position
 * within that group.
 */
public interface GroupedResultSet<T> {
    void close();

    int getGroupCount();

    int getChildrenCount(int groupPosition);

    String getGroupLabel(int groupPosition);

    @CheckForNull
    Object getGroup(int groupPosition);

    T getCurrentItem();

    int getItemPosition(int groupPosition, int childPosition);

    /**
     * @return The contents of the ResultSet item corresponding to the specified
     *         group and child position, or null if either position is
     *         out-of-bounds.
     */
    @CheckForNull
    T moveToPosition(int groupPosition, int childPosition);
}
