/*
 * Orders reading-list items by title using the default locale's collation.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.reading_list.ReadingListBridge;
import com.amazon.reading_list.ReadingListBridge$ReadingListItem;

import java.text.Collator;
import java.util.Comparator;

public final class ReadingListPresenter$ReadingListComparatorFactory$2
        implements Comparator<ReadingListBridge$ReadingListItem> {
    public ReadingListPresenter$ReadingListComparatorFactory$2() {
    }

    @Override
    public final int compare(ReadingListBridge$ReadingListItem a, ReadingListBridge$ReadingListItem b) {
        // A new Collator is fetched on each comparison, so it follows the current default locale.
        return Collator.getInstance().compare(a.mTitle, b.mTitle);
    }
}
