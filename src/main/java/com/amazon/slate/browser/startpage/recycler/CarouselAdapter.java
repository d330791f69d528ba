package com.amazon.slate.browser.startpage.recycler;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.news.TopicsEmptyNoticeHolder$Builder;

/**
 * Presents content from a {@link ContentProvider} in a {@link RecyclerView}.
 */
public final class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter$ViewHolder>
        implements ContentProvider$Observer {

    /**
     * View types. getItemCount counts at most one notice row, and notices apply only while no
     * items have been added.
     */
    private static final int VIEW_TYPE_NO_FETCH_NOTICE = 0;
    private static final int VIEW_TYPE_EMPTY_NOTICE = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    public final CarouselAdapter$HolderBuilder mItemViewHolderBuilder;
    public final TopicsEmptyNoticeHolder$Builder mEmptyNoticeBuilder;
    public final CarouselAdapter$HolderBuilder mNoFetchNoticeBuilder;
    public final ContentProvider mProvider;
    /**
     * Set when the empty notice is inserted and never reset, so the empty notice is inserted at
     * most once.
     */
    public boolean mEmptyHookCalled;
    /**
     * Number of provider items announced so far; only onContentAdded changes it, and only by
     * increasing it.
     */
    public int mItemCount;
    /**
     * Set by the presenter so this adapter can report the user-ready state; the presenter clears
     * it in onDestroy.
     */
    @Nullable
    public CarouselPresenter$NoContentObserver mNoContentObserver;
    public boolean mNoFetchHookCalled;

    /**
     * Instantiate a CarouselAdapter from its builder and start observing the builder's provider.
     */
    public CarouselAdapter(@NonNull CarouselAdapter$Builder builder) {
        mItemViewHolderBuilder = builder.mItemViewHolderBuilder;
        mEmptyNoticeBuilder = builder.mEmptyNoticeBuilder;
        mNoFetchNoticeBuilder = builder.mNoFetchNoticeBuilder;

        mProvider = builder.mProvider;
        // Observing starts last, so every field above is assigned before any provider callback can
        // arrive.
        mProvider.addObserver(this);
    }

    /**
     * @return the item count, adjusted for when the adapter is not vending content, but a
     *         notice in its place.
     */
    @Override
    public int getItemCount() {
        // Content takes precedence: once items exist, the notice row is no longer counted.
        if (mItemCount > 0) {
            return mItemCount;
        }
        // A single notice stands in for the missing content.
        if (mEmptyHookCalled || mNoFetchHookCalled) {
            return 1;
        }
        return 0;
    }

    /**
     * @return one of 3 View types depending on the state of the {@link #mProvider} & {@link #mItemCount}:
     *         1.) no fetch, (call to {@link ContentProvider#fetchContent()} had no effect)
     *         2.) item is content vended by the {@link #mProvider}
     *         3.) empty notice, (the fetched content was empty)
     *         or {@link RecyclerView#NO_POSITION} if none applies.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position > mItemCount) {
            return RecyclerView.NO_POSITION;
        }
        if (mItemCount > 0) {
            return VIEW_TYPE_ITEM;
        }
        // Without content, the type is that of the notice being shown, if any.
        if (mEmptyHookCalled) {
            return VIEW_TYPE_EMPTY_NOTICE;
        }
        if (mNoFetchHookCalled) {
            return VIEW_TYPE_NO_FETCH_NOTICE;
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public void onBindViewHolder(@NonNull CarouselAdapter$ViewHolder holder, int position) {
        // Dispatches on the holder's type, which onCreateViewHolder chose from getItemViewType.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_EMPTY_NOTICE:
            case VIEW_TYPE_NO_FETCH_NOTICE:
                if (!(holder instanceof CarouselAdapter$NoticeHolder)) {
                    DCheck.logException();
                }
                ((CarouselAdapter$NoticeHolder) holder).bind();
                break;
            case VIEW_TYPE_ITEM:
                if (!(holder instanceof CarouselAdapter$ItemHolder)) {
                    DCheck.logException();
                }
                // The position indexes the provider, so it must lie in [0, mItemCount); with 5
                // items, that is 0 to 4.
                if (mItemCount <= position || position < 0) {
                    DCheck.logException();
                }
                ((CarouselAdapter$ItemHolder) holder).bind(mProvider.getItemAt(position));
                break;
            default:
                DCheck.logException();
        }
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * Not supported by this adapter.
     */
    @Override
    public void onContentChanged() {
        // Whole-content changes are reported here, not applied. This includes the default range
        // removals and insertions of ContentProvider$Observer.
        DCheck.logException("onContentChanged is not supported by the CarouselAdapter");
    }

    @Override
    public void onContentAdded(int count) {
        // Items are appended at the end. E.g. with 4 items and count 3, positions 4 to 6 are
        // inserted and mItemCount becomes 7.
        if (count > 0) {
            final int startInsertPosition = mItemCount;
            // The first items take the place of a notice row shown before them.
            if (startInsertPosition == 0 && (mEmptyHookCalled || mNoFetchHookCalled)) {
                notifyItemRemoved(0);
            }
            mItemCount += count;
            notifyItemRangeInserted(startInsertPosition, count);
            // onDisplay fires only for the first batch, when the item count goes from zero to
            // some.
            if (startInsertPosition == 0) {
                mItemViewHolderBuilder.onDisplay();
            }
        } else {
            // An empty first result shows the empty notice once, and only if an empty-notice
            // builder was supplied. Negative counts never show it.
            if (!mEmptyHookCalled && mItemCount == 0 && count == 0) {
                if (mEmptyNoticeBuilder != null) {
                    mEmptyHookCalled = true;
                    // The insertion reaches the presenter's data observer, which marks the
                    // carousel visible and content ready. That is why the user-ready report below
                    // is skipped.
                    notifyItemRangeInserted(0, 1);
                    mEmptyNoticeBuilder.onDisplay();
                    return;
                }
            }
            // No items were added and no empty notice is being inserted, so the presenter
            // has reached its user-ready state.
            if (mNoContentObserver != null) {
                mNoContentObserver.presenter.notifyUserReadyStateReached();
            }
        }
    }

    @Override
    public void onFetchError() {
        // A failed fetch adds nothing; the presenter has reached its user-ready state.
        if (mNoContentObserver != null) {
            mNoContentObserver.presenter.notifyUserReadyStateReached();
        }
    }

    @Override
    public void onNoFetchDone() {
        // The no-fetch notice is inserted at most once, and only when its builder was supplied;
        // any other call falls through to the user-ready report.
        if (!mNoFetchHookCalled && mNoFetchNoticeBuilder != null) {
            mNoFetchHookCalled = true;
            notifyItemRangeInserted(0, 1);
            mNoFetchNoticeBuilder.onDisplay();
            return;
        }
        // No notice is being inserted, so the presenter has reached its user-ready state.
        if (mNoContentObserver != null) {
            mNoContentObserver.presenter.notifyUserReadyStateReached();
        }
    }

    @Override
    public CarouselAdapter$ViewHolder onCreateViewHolder(@NonNull ViewGroup container, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_NO_FETCH_NOTICE:
                // This type is returned only after the matching hook ran, and that hook required
                // its builder to be non-null.
                DCheck.isNotNull(mNoFetchNoticeBuilder);
                return (CarouselAdapter$NoticeHolder) mNoFetchNoticeBuilder.build(container);
            case VIEW_TYPE_EMPTY_NOTICE:
                DCheck.isNotNull(mEmptyNoticeBuilder);
                return (CarouselAdapter$NoticeHolder) mEmptyNoticeBuilder.build(container);
            case VIEW_TYPE_ITEM:
                return mItemViewHolderBuilder.build(container);
            default:
                DCheck.logException();
                return null;
        }
    }

    @Override
    public void onViewRecycled(@NonNull CarouselAdapter$ViewHolder holder) {
        // Lets each holder release view state before RecyclerView reuses it.
        holder.cleanUp();
    }

}
