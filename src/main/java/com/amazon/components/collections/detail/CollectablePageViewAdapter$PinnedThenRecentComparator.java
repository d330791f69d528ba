/*
 * Each comparison passes its arguments in reversed order, which turns ascending order into
 * descending. Boolean.compare therefore puts true (pinned) before false, and Long.compare puts a
 * larger mLastModifiedTime first. The time is only consulted when the pinned flags tie.
 */
package com.amazon.components.collections.detail;

import com.amazon.components.collections.model.CollectablePage;

import java.util.Comparator;

/** Orders pinned pages first, then the most recently modified pages first. */
public final /* synthetic */ class CollectablePageViewAdapter$PinnedThenRecentComparator
        implements Comparator {
    @Override
    public final int compare(Object arg0, Object arg1) {
        CollectablePage lhs = (CollectablePage) arg0;
        CollectablePage rhs = (CollectablePage) arg1;
        if (lhs.mIsPinned != rhs.mIsPinned) {
            return Boolean.compare(rhs.mIsPinned, lhs.mIsPinned);
        }
        return Long.compare(rhs.mLastModifiedTime, lhs.mLastModifiedTime);
    }
}
