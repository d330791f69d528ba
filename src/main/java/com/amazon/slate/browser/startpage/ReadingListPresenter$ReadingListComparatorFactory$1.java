/*
 * Orders reading-list items by creation time, oldest first.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.reading_list.ReadingListBridge;
import com.amazon.reading_list.ReadingListBridge$ReadingListItem;

import java.util.Comparator;

public final class ReadingListPresenter$ReadingListComparatorFactory$1
        implements Comparator<ReadingListBridge$ReadingListItem> {
    public ReadingListPresenter$ReadingListComparatorFactory$1() {
    }

    @Override
    public final int compare(ReadingListBridge$ReadingListItem a, ReadingListBridge$ReadingListItem b) {
        // Long.compare avoids the overflow that subtracting two millisecond timestamps could
        // cause.
        return Long.compare(a.mCreationTimeMs, b.mCreationTimeMs);
    }
}
