package com.amazon.components.collections.manager;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Orders map entries by the size of their list values, largest first. */
public final class CollectionsManager$TabCountDescendingComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        Map.Entry entry = (Map.Entry) obj;
        // The arguments are swapped so the order is descending. Equal sizes compare as 0, so a
        // stable sort keeps their order. Example: sizes 5 and 2 put the 5 first.
        return Integer.compare(((List) ((Map.Entry) obj2).getValue()).size(), ((List) entry.getValue()).size());
    }
}
