package com.amazon.slate.browser.startpage.recycler;

import android.content.res.Configuration;
import android.view.View;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.FeaturePresenter;
import com.amazon.slate.metrics.MetricReporter;

/**
 * All presenters that have content suitable for showing on the start page must conform to this interface.
 * A {@link RecyclablePresenter} can be used either as a top-level presenter or as a presenter for an item in a nested
 * enclosing group (e.g. a grid section).
 */
public abstract class RecyclablePresenter extends FeaturePresenter {

    /**
     * Static instance used to aid enclosing presenters in managing their content without having to check
     * for the presence of a presenter at each position. It has no items and is never shown.
     * <p/>
     * This instance is shared by multiple callers. It should never be invoked in such a way as to alter its state.
     */
    public static final RecyclablePresenter$1 NULL = new RecyclablePresenter$1(MetricReporter.nullReporter());

    /**
     * Starts as a no-op observer, so the notify methods below never need a null check before a
     * parent registers.
     */
    public RecyclablePresenter$UpdatesObserver mObserver = new RecyclablePresenter$NullObserver();

    public RecyclablePresenter(MetricReporter reporter) {
        super(reporter);
    }

    /**
     * Returns the number of items in this presenter.
     *
     * @return the number of items in this presenter.
     */
    public abstract int getSize();

    /**
     * @param relativePosition the zero-based relative position in the {@link RecyclablePresenter} for which to
     *                         determine the view type. This value is relative because a {@link RecyclablePresenter}
     *                         may be a nested enclosing group, in which case, it will translate the position argument
     *                         passed to it into a relative position that it uses to access the items that it
     *                         contains.
     *
     * @return the view type for the item at the given position in this presenter.
     * <p/>
     * See: {@link ViewHolderFactory$ViewTypeDescriptor#getViewType()}
     */
    public abstract int getItemViewTypeAt(int relativePosition);

    /**
     * @return <code>true</code> if this presenter currently has any items to show, else <code>false</code>.
     */
    @Override
    public boolean isShown() {
        return getSize() > 0;
    }

    /**
     * Recyclable presenters show their content through view holders, not through a single view hierarchy, so this
     * always logs an exception and returns <code>null</code>.
     *
     * @return <code>null</code>.
     */
    @Override
    public final View getView() {
        DCheck.logException();
        return null;
    }

    /**
     * Allows the {@link RecyclablePresenter} to handle a configuration change in the activity.
     *
     * @param newConfig The new configuration.
     * See: {@link android.app.Activity#onConfigurationChanged(Configuration)}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    /**
     * This is where the {@link RecyclablePresenter$ViewHolder} should bind the {@link RecyclablePresenter}'s content
     * to the view.
     * <p/>
     * This function is only called once the {@link #getItemViewTypeAt} function returns a valid view type for this
     * function.
     *
     * @param viewHolder       The {@link RecyclablePresenter$ViewHolder} to bind to.
     * @param relativePosition The position of the item in the {@link RecyclablePresenter} that needs to
     *                         be bound. This position is relative because the {@link RecyclablePresenter}
     *                         may also be a nested enclosing group.
     */
    public abstract void bindViewHolder(RecyclablePresenter$ViewHolder viewHolder, int relativePosition);

    /**
     * Sets the {@link RecyclablePresenter$UpdatesObserver} that this {@link RecyclablePresenter} should use to notify
     * a parent enclosing group of content changes in the {@link RecyclablePresenter}
     *
     * @param observer The observer that a parent enclosing presenter can register. Passing in
     *                 {@code null} will result in a {@link RecyclablePresenter$NullObserver} being assigned, so
     *                 there is always an observer to notify.
     */
    public void setUpdatesObserver(RecyclablePresenter$UpdatesObserver observer) {
        mObserver = null == observer ? new RecyclablePresenter$NullObserver() : observer;
    }

    /**
     * Positions are relative to this presenter. The parent translates them.
     */
    public final void notifyRangeInserted(int startPosition, int itemCount) {
        mObserver.onItemRangeInserted(startPosition, itemCount);
    }

    public final void notifyRangeRemoved(int startPosition, int itemCount) {
        mObserver.onItemRangeRemoved(startPosition, itemCount);
    }

    /**
     * Splits a size change into changed, removed and inserted ranges. For example, going from 3 to
     * 5 items gives changed(start, 3) and inserted(start+3, 2). Going from 5 to 2 gives
     * changed(start, 2) and removed(start+2, 3). Going from 0 to 4 gives only inserted(start, 4).
     * Going from 0 to 0 sends nothing.
     */
    public final void notifyContentChanged(int startPosition, int oldItemCount, int newItemCount) {
        boolean added = oldItemCount < newItemCount;
        boolean removed = oldItemCount > newItemCount;
        boolean noChange = oldItemCount == newItemCount && newItemCount > 0;

        // A changed range is sent only when both the old and new contents are non-empty. It covers
        // just the overlapping items.
        if (noChange || (added && oldItemCount > 0) || (removed && newItemCount > 0)) {
            mObserver.onItemRangeChanged(startPosition, Math.min(newItemCount, oldItemCount));
        }
        // At most one of removed and added is true. Either range starts right after the surviving
        // items.
        if (removed) {
            mObserver.onItemRangeRemoved(startPosition + newItemCount, oldItemCount - newItemCount);
        }
        if (added) {
            mObserver.onItemRangeInserted(startPosition + oldItemCount, newItemCount - oldItemCount);
        }
    }

    /**
     * Invalidates the whole range for this presenter, for changes that cannot be described as
     * ranges.
     */
    public final void notifyStateChanged() {
        mObserver.onChanged();
    }

    /**
     * Translates a position within this presenter to a position within its enclosing presenter.
     * <p/>
     * For presenters that don't contain subordinate presenters, this is an identity transform. Only enclosing groups
     * need to understand presenter coordinates and so only they should override this method.
     *
     * @param relativePosition The coordinate of an item within this presenter
     *
     * @return The corresponding coordinate within the enclosing presenter.
     */
    public int getPositionInEnclosingGroup(int relativePosition) {
        return relativePosition;
    }

}
