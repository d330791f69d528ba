/*
 * Supplies the three reading-list comparators (date, title, URL) that the persistent sort order
 * chooses among.
 */
package com.amazon.slate.browser.startpage;

import java.util.Comparator;

public final class ReadingListPresenter$ReadingListComparatorFactory extends PersistentSortBy.ComparatorFactory {
    public ReadingListPresenter$ReadingListComparatorFactory() {
    }

    @Override
    public final Comparator getByDateComparator() {
        // Each call returns a new, stateless comparator.
        return new ReadingListPresenter$ReadingListComparatorFactory$1();
    }

    @Override
    public final Comparator getByTitleComparator() {
        return new ReadingListPresenter$ReadingListComparatorFactory$2();
    }

    @Override
    public final Comparator getByDomainComparator() {
        return new ReadingListPresenter$ReadingListComparatorFactory$3();
    }
}
