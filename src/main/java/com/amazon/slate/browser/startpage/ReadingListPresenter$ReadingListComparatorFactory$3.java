/*
 * Orders reading-list items for the "domain" sort by comparing the full online URL strings with
 * locale collation.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.reading_list.ReadingListBridge;
import com.amazon.reading_list.ReadingListBridge$ReadingListItem;

import java.text.Collator;
import java.util.Comparator;

public final class ReadingListPresenter$ReadingListComparatorFactory$3
        implements Comparator<ReadingListBridge$ReadingListItem> {
    public ReadingListPresenter$ReadingListComparatorFactory$3() {
    }

    @Override
    public final int compare(ReadingListBridge$ReadingListItem a, ReadingListBridge$ReadingListItem b) {
        // The whole URL, scheme included, is compared, so items sharing a scheme end up ordered by
        // host and then by path.
        return Collator.getInstance().compare(a.mOnlineUrl, b.mOnlineUrl);
    }
}
