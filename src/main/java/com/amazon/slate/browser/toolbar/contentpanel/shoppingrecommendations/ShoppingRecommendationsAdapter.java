/*
 * Fills the content panel's RecyclerView with shopping recommendation products, drawing one
 * position with a detailed layout and the rest with a compact one. Results arrive through
 * onRequestSuccess, which sets the item count inherited from ContentPanelAdapter and marks the
 * first item as detailed. getItemViewType then picks the type for each position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder binds the provider's
 * product at that position. getProvider builds the data source from the activity's account
 * manager.
 */
package com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.components.assertion.DCheck;
import com.amazon.map.SlateMAPAccountManager;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.browser.shoppingrecommendations.ShoppingRecommendationsRequestHandler$Product;
import com.amazon.slate.browser.startpage.shopping.AmazonAccountHolder;
import com.amazon.slate.browser.toolbar.contentpanel.ContentPanelAdapter;
import com.amazon.slate.browser.toolbar.contentpanel.ContentPanelAdapter$ItemHolder;
import com.amazon.slate.browser.toolbar.contentpanel.ContentPanelPresenter;
import com.amazon.slate.browser.toolbar.contentpanel.ContentPanelProvider;
import com.amazon.slate.map.SlateMapClient;

import gen.base_module.R;

/**
 * Adapter that renders the shopping recommendation products in the content panel.
 */
public class ShoppingRecommendationsAdapter extends ContentPanelAdapter {

    /**
     * Position drawn with the detailed layout; onRequestSuccess sets it to 0, so the first product
     * is the detailed one.
     */
    private int mDetailedItemPosition;

    public ShoppingRecommendationsAdapter(ContentPanelPresenter presenter) {
        super(presenter);
    }

    // Returns 1 (detailed view) for the detailed item position and 0 (compact view) for the
    // other items.
    @Override
    public int getItemViewType(final int position) {
        // Return a 'magic value' signalling a position out of bounds.
        if (position < 0 || position >= mItemCount) {
            return -1;
        }
        if (position == mDetailedItemPosition) {
            return 1;
        }
        return 0;
    }

    @Override
    public ContentPanelProvider getProvider() {
        // The activity, the map client and the account manager may each be null; if any of them is
        // missing, the result is NULL_PROVIDER instead of a provider backed by an account holder.
        SlateActivity activity = mPresenter.getActivity();
        SlateMapClient mapClient = activity != null ? activity.getSlateMapClient() : null;
        SlateMAPAccountManager mapAccountManager =
            mapClient != null ? mapClient.getSlateMAPAccountManager() : null;
        AmazonAccountHolder accountHolder =
            mapAccountManager == null ? null : new AmazonAccountHolder(activity, mapAccountManager);
        return accountHolder == null ? ShoppingRecommendationsProvider.NULL_PROVIDER :
            new ShoppingRecommendationsProvider(accountHolder);
    }

    @Override
    public void
            onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ContentPanelAdapter$ItemHolder itemHolder = (ContentPanelAdapter$ItemHolder) viewHolder;
        // Only the compact (0) and detailed (1) view types can be bound. Raise an exception otherwise.
        if (itemHolder.getItemViewType() != 0 && itemHolder.getItemViewType() != 1) {
            DCheck.logException("");
            return;
        }
        // The position must lie in [0, mItemCount); the product comes from the inherited provider
        // and is cast, so that provider must hold Product items.
        DCheck.isTrue(mItemCount > position && position >= 0);
        itemHolder.bind(
            mPresenter, (ShoppingRecommendationsRequestHandler$Product)mProvider.getItemAt(position));
    }

    @Override
    public RecyclerView.ViewHolder
            onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Stays null for any view type other than 0 or 1, after the failure is logged through
        // DCheck.
        ContentPanelAdapter$ItemHolder viewHolder = null;
        if (viewType == 0) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View inflateView = inflater.inflate(
                R.layout.srp_product_view,
                parent,
                false);
            viewHolder = new ShoppingRecommendationsPresenter$SimpleProductViewHolder(inflateView);
        } else if (viewType == 1) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View inflateView = inflater.inflate(
                R.layout.srp_detailed_product_view,
                parent,
                false);
            viewHolder =
                new ShoppingRecommendationsPresenter$DetailedProductViewHolder(inflateView);
        } else {
            DCheck.logException("");
        }
        return viewHolder;
    }

    @Override
    public void onRequestSuccess(final int count) {
        // Fewer than three results shows nothing: the count drops to 0 and no insert is announced.
        // For example, a count of 5 makes positions 0..4 visible, with position 0 detailed (type
        // 1) and 1..4 compact (type 0), while a count of 2 leaves the panel empty.
        if (count >= 3) {
            mItemCount = count;
            mDetailedItemPosition = 0;
            notifyItemRangeInserted(0, mItemCount);
        } else {
            mItemCount = 0;
        }
    }
}
