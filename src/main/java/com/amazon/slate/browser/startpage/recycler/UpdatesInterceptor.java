package com.amazon.slate.browser.startpage.recycler;

/**
 * An observer that passes update notifications on to a decorated observer only while an
 * {@link UpdatesInterceptor$InterceptCondition} holds.
 */
public final class UpdatesInterceptor implements RecyclablePresenter$UpdatesObserver {
    /**
     * Returning true forwards an event. Returning false drops it, and dropped events are never
     * replayed.
     */
    public final UpdatesInterceptor$InterceptCondition mInterceptCondition;
    public final RecyclablePresenter$UpdatesObserver mDecoratedObserver;

    /**
     * @param interceptCondition The condition that determines if an update should be notified to the {@link
     *                           #mDecoratedObserver}.
     * @param decoratedObserver  The observer to be decorated by the current interceptor.
     */
    public UpdatesInterceptor(UpdatesInterceptor$InterceptCondition interceptCondition,
            RecyclablePresenter$UpdatesObserver decoratedObserver) {
        // Neither argument is checked, so both must be non-null or every callback throws.
        mInterceptCondition = interceptCondition;
        mDecoratedObserver = decoratedObserver;
    }

    @Override
    public void onChanged() {
        // The condition is evaluated per event, so a change to it applies to the very next update.
        if (mInterceptCondition.shouldIntercept()) {
            mDecoratedObserver.onChanged();
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        if (mInterceptCondition.shouldIntercept()) {
            mDecoratedObserver.onItemRangeChanged(positionStart, itemCount);
        }
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (mInterceptCondition.shouldIntercept()) {
            mDecoratedObserver.onItemRangeInserted(positionStart, itemCount);
        }
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        if (mInterceptCondition.shouldIntercept()) {
            mDecoratedObserver.onItemRangeRemoved(positionStart, itemCount);
        }
    }
}
