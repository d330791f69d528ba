package com.amazon.slate.browser.startpage;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;

import java.util.Comparator;

/**
 * Class to store the currently selected 'sort-by' option for the native start site, fall back to
 * sorting by title when the stored value is invalid, and to provide comparators based on the
 * current sort setting.
 */
public final class PersistentSortBy {
    /** Supported sort by parameters for list entries */
    public enum Order { BY_DATE, BY_TITLE, BY_DOMAIN }

    /** Simple comparator factory that assists in comparing a list of entries */
    public static abstract class ComparatorFactory {
        /** Method to return a comparator to sort entries by date */
        public abstract Comparator getByDateComparator();

        /** Method to return a comparator to sort entries by domain */
        public abstract Comparator getByDomainComparator();

        /** Method to return a comparator to sort entries by title */
        public abstract Comparator getByTitleComparator();
    }

    public PersistentSortBy.Order mCurrentOrder;
    public final ComparatorFactory mComparatorFactory;
    public final String mTag;

    /**
     * Create new PersistentSortBy instance
     *
     * @param tag String tag assigned to this instance of sort
     * @param factory The factory providing this sort's comparators.
     */
    public PersistentSortBy(String tag, ComparatorFactory factory) {
        mTag = tag;
        mComparatorFactory = factory;
        // The store key is the tag plus a suffix, so tag "bookmarks" reads
        // "bookmarks_START_PAGE_SORTBY". When no value is stored, the default is BY_TITLE.
        String store = KeyValueStoreManager$LazyHolder.INSTANCE.readString(mTag
                                                                             .concat("_START_PAGE_SORTBY"),
                Order.BY_TITLE.name());
        Order order;
        try {
            // The stored text must match an Order name exactly, including case. Any other value
            // falls back to BY_TITLE.
            order = Order.valueOf(Order.class, store);
        } catch (IllegalArgumentException e) {
            order = Order.BY_TITLE;
        }
        mCurrentOrder = order;
    }

    /**
     * Derive the comparator to use, given the current order state for this instance.
     *
     * @return Comparator The default comparator to use when sorting this instance.
     */
    public final Comparator getCurrentComparator() {
        // The cases follow Order's declaration order. Reordering the enum constants would swap
        // which comparators are used.
        switch (mCurrentOrder.ordinal()) {
            case 0:
                return this.mComparatorFactory.getByDateComparator();
            case 1:
                return this.mComparatorFactory.getByTitleComparator();
            case 2:
                return this.mComparatorFactory.getByDomainComparator();
        }
        // This is reached only by an Order constant that has no case above.
        return null;
    }
}
