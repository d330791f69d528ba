package com.amazon.slate.browser.toolbar.contentpanel;

import android.support.v7.widget.RecyclerView;

import com.amazon.slate.browser.startpage.ImageRequest;
import com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations.ShoppingRecommendationsPresenter$SimpleProductViewHolder;

/**
 * An adapter which responds to changes in ContentPanelProvider
 * @param <T> the type of item contained in the ContentPanelProvider
 */
public abstract class ContentPanelAdapter<T> extends RecyclerView.Adapter<ContentPanelAdapter$ItemHolder<T>>
        implements ContentPanelProvider$Observer {
    public final ContentPanelPresenter<T> mPresenter;
    public final ContentPanelProvider<T> mProvider;
    public int mItemCount;

    /**
     * Creates a new ContentPanelAdapter and registers it as the observer of its provider.
     * @param presenter the ContentPanelPresenter parent of this adapter's view
     */
    public ContentPanelAdapter(ContentPanelPresenter<T> presenter) {
        mPresenter = presenter;
        // getProvider() runs inside this constructor, before subclass fields are initialized, so
        // implementations must not depend on their own instance state.
        mProvider = getProvider();
        mProvider.setObserver(this);
    }

    public abstract ContentPanelProvider<T> getProvider();

    public void destroy() {
        mProvider.destroy();
    }

    @Override
    public int getItemCount() {
        // Clamps so RecyclerView never receives a negative count.
        return mItemCount > 0 ? mItemCount : 0;
    }

    public boolean hasContent() {
        return mItemCount > 0;
    }

    @Override
    public void onRequestFailure() {
        mItemCount = 0;
    }

    /** Ask the provider for content for the given URL, after removing any current items. */
    public void requestContent(String url) {
        // Clearing first means the removal notification for old items always precedes any new
        // content.
        reset();
        mProvider.requestContent(url, false);
    }

    /** "Reset" the adapter state; IE, remove any current items. */
    public void reset() {
        mProvider.reset();
        // Notify only when items existed; the range uses the old count, so it must be read before
        // zeroing.
        if (mItemCount > 0) {
            notifyItemRangeRemoved(0, mItemCount);
            mItemCount = 0;
        }
    }

    // Cancel any pending image load and drop what the recycled view still holds.
    @Override
    public void onViewRecycled(ContentPanelAdapter$ItemHolder<T> holder) {
        // Every holder bound by this adapter must be a SimpleProductViewHolder, or this cast
        // throws ClassCastException.
        ShoppingRecommendationsPresenter$SimpleProductViewHolder productHolder =
                (ShoppingRecommendationsPresenter$SimpleProductViewHolder) holder;
        ImageRequest request = productHolder.mRequest;
        if (request != null) {
            request.cancel(productHolder.itemView.getContext());
        }
        productHolder.mImageView.setImageDrawable(null);
        productHolder.itemView.setOnClickListener(null);
    }
}
