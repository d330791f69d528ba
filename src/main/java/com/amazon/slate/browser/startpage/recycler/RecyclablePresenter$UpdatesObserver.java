package com.amazon.slate.browser.startpage.recycler;

/**
 * An observer that notifies its owner when there are changes to the underlying {@link RecyclablePresenter}
 * and allows the owner to refresh only the affected content within the {@link RecyclablePresenter}.
 * <p/>
 * These callbacks should be notified at the time that the underlying {@link RecyclablePresenter}
 * changes. If a caller asks for the number of items in a {@link RecyclablePresenter} after an update, the count
 * for the new state of the data should be returned.
 */
public interface RecyclablePresenter$UpdatesObserver {
    /**
     * This event is fired when the data set has been invalidated.
     */
    void onChanged();

    /**
     * This event fires when a range of items is updated.
     *
     * @param positionStart The start position of the items that have been updated, relative to the current length
     *                      of the set of items.
     * @param itemCount     The number of items have been updated at the given position.
     */
    void onItemRangeChanged(int positionStart, int itemCount);

    /**
     * This event fires when a range of items is inserted.
     *
     * @param positionStart The start position of the inserted items.
     * @param itemCount     The number of items inserted at the given position.
     */
    void onItemRangeInserted(int positionStart, int itemCount);

    /**
     * This event fires when a range of items is removed.
     *
     * @param positionStart The start location of the removed items.
     * @param itemCount     The number of items that have been removed at the given position.
     */
    void onItemRangeRemoved(int positionStart, int itemCount);
}
