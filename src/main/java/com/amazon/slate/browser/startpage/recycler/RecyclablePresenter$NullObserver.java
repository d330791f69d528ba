package com.amazon.slate.browser.startpage.recycler;

/**
 * A simple implementation of {@link RecyclablePresenter$UpdatesObserver}
 * for when no observer is needed, but clients still need to avoid checking for null.
 */
public final class RecyclablePresenter$NullObserver implements RecyclablePresenter$UpdatesObserver {

    /**
     * Every callback discards its event. This class stands in for a null observer, so notifiers
     * can call it unconditionally.
     */
    @Override
    public final void onChanged() {}

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {}

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {}

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {}
}
