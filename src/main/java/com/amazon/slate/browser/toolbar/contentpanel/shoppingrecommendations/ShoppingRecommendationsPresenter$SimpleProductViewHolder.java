/*
 * Binds one product into a recycled list item: title text, a locale-formatted price, an image
 * fetched at the image view's layout size, and a click that reports the item's position before
 * opening the product's URL in a new tab.
 */
package com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.slate.browser.shoppingrecommendations.ShoppingRecommendationsRequestHandler$Product;
import com.amazon.slate.browser.startpage.ImageRequest;
import com.amazon.slate.browser.toolbar.contentpanel.ContentPanelAdapter$ItemHolder;
import com.amazon.slate.browser.toolbar.contentpanel.ContentPanelPresenter;

import gen.base_module.R;

import java.text.NumberFormat;
import java.util.Currency;

/** A product in the panel: its image, title and price; a click opens it in a new tab. */
public class ShoppingRecommendationsPresenter$SimpleProductViewHolder
        extends ContentPanelAdapter$ItemHolder<ShoppingRecommendationsRequestHandler$Product> {
    public final ImageView mImageView;
    public final TextView mTitleView;
    public final TextView mPriceView;
    /**
     * The latest image request, replaced on each bind whose product has an image URL and left as
     * is otherwise.
     */
    public ImageRequest mRequest;

    public ShoppingRecommendationsPresenter$SimpleProductViewHolder(View view) {
        super(view);
        mImageView = view.findViewById(R.id.srp_product_image);
        mTitleView = view.findViewById(R.id.srp_product_title);
        mPriceView = view.findViewById(R.id.srp_product_price);
    }

    @Override
    public void bind(final ContentPanelPresenter<ShoppingRecommendationsRequestHandler$Product> presenter,
            final ShoppingRecommendationsRequestHandler$Product product) {
        mTitleView.setText(product.mTitle);
        // Uses default-locale formatting; the product's ISO code, when given, replaces only the
        // currency, so EUR prints euros with local separators.
        NumberFormat price = NumberFormat.getCurrencyInstance();
        if (product.mCurrency != null) {
            price.setCurrency(Currency.getInstance(product.mCurrency));
        }
        // A price of zero or less shows blank text rather than a formatted zero.
        mPriceView.setText(product.mPrice > 0 ? price.format(product.mPrice) : "");
        if (product.mImageUrl != null) {
            mRequest = new ImageRequest(product.mImageUrl, mImageView.getLayoutParams().width,
                    mImageView.getLayoutParams().height, new ImageRequest.Callback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            mImageView.setImageBitmap(bitmap);
                        }
                    }, true);
            mRequest.start(itemView.getContext());
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not at bind time, so it reflects moves since
                // binding; the metric goes out before the tab opens.
                presenter.emitForItemPosition("ProductClicked", getAdapterPosition());
                presenter.loadUrlInNewTab(product.mUrl);
            }
        });
    }
}
