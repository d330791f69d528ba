/*
 * Extends the simple product binding with three more text lines: author, a formatted rating with
 * review count, and either a sponsored tag or the product's label.
 */
package com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations;

import android.view.View;
import android.widget.TextView;

import com.amazon.slate.browser.shoppingrecommendations.ShoppingRecommendationsRequestHandler$Product;
import com.amazon.slate.browser.toolbar.contentpanel.ContentPanelPresenter;

import gen.base_module.R;

/** The panel's first product: as a simple one, with its author, rating and label as well. */
public class ShoppingRecommendationsPresenter$DetailedProductViewHolder
        extends ShoppingRecommendationsPresenter$SimpleProductViewHolder {
    public final TextView mAuthorView;
    public final TextView mRatingView;
    public final TextView mLabelView;

    public ShoppingRecommendationsPresenter$DetailedProductViewHolder(View view) {
        super(view);
        mAuthorView = view.findViewById(R.id.srp_product_author);
        mRatingView = view.findViewById(R.id.srp_product_rating);
        mLabelView = view.findViewById(R.id.srp_product_label);
    }

    @Override
    public void bind(ContentPanelPresenter<ShoppingRecommendationsRequestHandler$Product> presenter,
            ShoppingRecommendationsRequestHandler$Product product) {
        // The parent binding runs first, so the image request, price formatting and click listener
        // apply here unchanged.
        super.bind(presenter, product);
        mAuthorView.setText(product.mAuthor != null ? product.mAuthor : "");
        // Shows the rating only with at least one review: a rating of 4.5 and 120 reviews fill
        // srp_product_rating with both values, while a count of 0 blanks it.
        mRatingView.setText(product.mReviewCount > 0
                ? itemView.getResources().getString(R.string.srp_product_rating,
                        product.mReviewRating, product.mReviewCount)
                : "");
        // Sponsored wins over any label; empty text is set rather than skipped so a recycled
        // holder drops the previous product's text.
        mLabelView.setText(product.mIsSponsored
                ? itemView.getResources().getString(R.string.srp_sponsored)
                : product.mLabel != null ? product.mLabel : "");
    }
}
