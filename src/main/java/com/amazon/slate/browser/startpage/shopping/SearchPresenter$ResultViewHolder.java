/*
 * Caches the child views of one product row so SearchPresenter.bindViewHolder can fill them
 * without repeated lookups, and tracks the thumbnail request started by that bind. The constructor
 * resolves every child view once. bindViewHolder then writes text, visibility and drawables and
 * stores its ImageRequest in mRequest. cleanUp cancels that request and blanks the image so a
 * reused holder does not carry over the previous item's thumbnail.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.ImageRequest;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

import gen.base_module.R;

import java.util.ArrayList;

public final class SearchPresenter$ResultViewHolder extends RecyclablePresenter$ViewHolder {
    /**
     * Set on every bind of a result row; it stays null until the first bind, which is why cleanUp
     * checks it.
     */
    public ImageRequest mRequest;
    public final TextView mTitleView;
    public final ImageView mImageView;
    public final TextView mSponsoredView;
    public final TextView mAuthorView;
    public final TextView mPricePrefixView;
    public final TextView mPriceView;
    public final TextView mPriceSuffixView;
    public final ImageView mPrimeView;
    public final TextView mDeliveryView;
    public final TextView mReviewCountView;
    /**
     * The five star views in left-to-right order; the rating code fills them by index with full
     * stars, then a half star, then empty stars.
     */
    public final ArrayList mStars;
    public final TextView mAmazonBadgeView;
    public final TextView mChoiceView;
    public final View mChoiceRightView;
    public final TextView mBestSellerBadgeView;
    public final View mBestSellerRightView;

    public SearchPresenter$ResultViewHolder(View view) {
        super(view);
        mTitleView = (TextView) view.findViewById(R.id.product_title);
        mImageView = (ImageView) view.findViewById(R.id.image);
        mSponsoredView = (TextView) view.findViewById(R.id.sponsored_tag_line);
        mAuthorView = (TextView) view.findViewById(R.id.product_author);
        mPricePrefixView = (TextView) view.findViewById(R.id.product_price_prefix);
        mPriceView = (TextView) view.findViewById(R.id.product_price);
        mPriceSuffixView = (TextView) view.findViewById(R.id.product_price_suffix);
        mPrimeView = (ImageView) view.findViewById(R.id.prime_badge);
        mDeliveryView = (TextView) view.findViewById(R.id.delivery);
        mReviewCountView = (TextView) view.findViewById(R.id.review_count);
        mStars = new ArrayList();
        mStars.add((ImageView) view.findViewById(R.id.star_1));
        mStars.add((ImageView) view.findViewById(R.id.star_2));
        mStars.add((ImageView) view.findViewById(R.id.star_3));
        mStars.add((ImageView) view.findViewById(R.id.star_4));
        mStars.add((ImageView) view.findViewById(R.id.star_5));
        mAmazonBadgeView = (TextView) view.findViewById(R.id.amazon);
        mChoiceView = (TextView) view.findViewById(R.id.choice);
        mChoiceRightView = view.findViewById(R.id.choice_right);
        mBestSellerBadgeView = (TextView) view.findViewById(R.id.best_seller);
        mBestSellerRightView = view.findViewById(R.id.best_seller_right);
    }

    /**
     * Cancels the thumbnail request from the last bind and clears the drawable so the next bind
     * starts blank; before any bind it does nothing.
     */
    @Override
    public final void cleanUp() {
        if (mRequest != null) {
            mRequest.cancel(itemView.getContext());
            mImageView.setImageDrawable(null);
        }
    }
}
