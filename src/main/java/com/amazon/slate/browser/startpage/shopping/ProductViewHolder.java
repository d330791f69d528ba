/*
 * Binds one shopping recommendation to a carousel card: its title, a five-star rating, the review
 * count, a price in a currency-specific format, a Prime badge and a product image. bind reads a
 * ShoppingRequestHandler.ResponseItem and sets each view. It then starts an async image request,
 * with a placeholder shown until the image returns, and installs click and long-click listeners.
 * The image request is kept in mRequest so that cleanUp can cancel it and clear the image when the
 * card is recycled. The start page, metric reporter and click handler come from the builder that
 * created the holder.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.DefaultThumbnailStore;
import com.amazon.slate.browser.startpage.ImageRequest;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$ItemHolder;
import com.amazon.slate.contentservices.ShoppingRequestHandler;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Currency;

import org.chromium.base.ApiCompatibilityUtils;
import org.chromium.base.ContextUtils;

/** Binds and cleans up shopping carousel card views. */
public final class ProductViewHolder extends CarouselAdapter$ItemHolder {
    public static final int ITEM_LAYOUT = R.layout.shopping_carousel_item;

    public final SlateNativeStartPage mStartPage;
    public final MetricReporter mMetricReporter;
    /**
     * Ordered star_1 to star_5; the rating fills them by index, starting from the first.
     */
    public final ArrayList<ImageView> mStars;
    public final ImageView mImageView;
    public final TextView mTitleTextView;
    public final TextView mReviewCountTextView;
    public final TextView mPriceTextView;
    public final TextView mPriceLogicTextView;
    public final ImageView mPrimeImageView;
    public final ProductViewHolder$ClickHandler mClickHandler;
    /**
     * The latest image request from bind; it is null until bind first runs, so cleanUp does
     * nothing before then.
     */
    public ImageRequest mRequest;

    public ProductViewHolder(View view, ProductViewHolder$Builder navItemBuilder) {
        super(view);
        mStartPage = navItemBuilder.mStartPage;
        mMetricReporter = navItemBuilder.mMetricReporter;
        mClickHandler = navItemBuilder.mClickHandler;
        mStars = new ArrayList<ImageView>();
        mStars.add((ImageView) view.findViewById(R.id.star_1));
        mStars.add((ImageView) view.findViewById(R.id.star_2));
        mStars.add((ImageView) view.findViewById(R.id.star_3));
        mStars.add((ImageView) view.findViewById(R.id.star_4));
        mStars.add((ImageView) view.findViewById(R.id.star_5));
        mTitleTextView = (TextView) view.findViewById(R.id.title);
        mImageView = (ImageView) view.findViewById(R.id.image);
        mPriceLogicTextView = (TextView) view.findViewById(R.id.currency);
        mPriceTextView = (TextView) view.findViewById(R.id.price);
        mReviewCountTextView = (TextView) view.findViewById(R.id.review_count);
        mPrimeImageView = (ImageView) view.findViewById(R.id.prime);
    }

    @Override
    public void bind(Object item) {
        ShoppingRequestHandler.ResponseItem responseItem = (ShoppingRequestHandler.ResponseItem) item;
        String title = responseItem.mTitle;
        // A null or empty title leaves the text view as it was.
        if (title != null && !title.isEmpty()) {
            mTitleTextView.setText(title);
        }
        // Rating is a number between 0 and 5 in increments of X.5
        // Take the round of (rating*2) to compute the number of stars
        double reviewRating = responseItem.mReviewRating;
        // Rounds to the nearest half star. For example, 3.7 * 2 = 7.4 rounds to 7, so 7 / 2 = 3
        // full stars, 7 % 2 = 1 gives a half star, and 5 - 3 - 1 = 1 empty star.
        int ratingDoubled = (int) Math.round(reviewRating * 2.0);
        int numYellowStars = ratingDoubled / 2;
        boolean yellowHalfStar = (ratingDoubled % 2) != 0;
        int numEmptyStars = 5 - numYellowStars - (yellowHalfStar ? 1 : 0);

        for (int i = 0; i < mStars.size(); i++) {
            // A rating of exactly 0 hides all five stars but keeps their space. The drawables
            // below are still set in that case: 0 full and 5 empty.
            if (reviewRating == 0) {
                mStars.get(i).setVisibility(View.INVISIBLE);
            } else {
                mStars.get(i).setVisibility(View.VISIBLE);
            }
        }

        // display rating
        // first fill yellow stars, then half (if needed) and last empty
        for (int i = 0; i < numYellowStars; i++) {
            mStars.get(i).setImageDrawable(
                    ApiCompatibilityUtils.getDrawableForDensity(
                            ContextUtils.sApplicationContext.getResources(),
                            R.drawable.rating_full,
                            0));
        }
        if (yellowHalfStar) {
            // The half star sits right after the full ones, at index numYellowStars.
            mStars.get(numYellowStars)
                    .setImageDrawable(
                            ApiCompatibilityUtils.getDrawableForDensity(
                                    ContextUtils.sApplicationContext.getResources(),
                                    R.drawable.rating_half,
                                    0));
        }
        for (int i = 0; i < numEmptyStars; i++) {
            // Empty stars fill the slots after the full and half stars, so for a rating from 0 to
            // 5 the three loops together set all five.
            mStars.get(numYellowStars + (yellowHalfStar ? 1 : 0) + i)
                    .setImageDrawable(
                            ApiCompatibilityUtils.getDrawableForDensity(
                                    ContextUtils.sApplicationContext.getResources(),
                                    R.drawable.rating_empty,
                                    0));
        }

        // display review count (if there is none => set INVISIBLE)
        int reviewCount = responseItem.mReviewCount;
        if (mReviewCountTextView != null) {
            // INVISIBLE rather than GONE keeps the layout unchanged when there are no reviews; the
            // text is still set.
            mReviewCountTextView.setVisibility(
                    reviewCount > 0 ? View.VISIBLE : View.INVISIBLE);
            // Groups thousands, so 12345 becomes 12,345, using the default locale's separator.
            DecimalFormat formatter = new DecimalFormat("#,###");
            mReviewCountTextView.setText(formatter.format(reviewCount));
        }
        double price = responseItem.mPrice;
        String priceCurrency = responseItem.mCurrency;
        // display price
        if (mPriceTextView != null && mPriceLogicTextView != null) {
            Resources resources = mPriceTextView.getContext().getResources();
            // Show the currency logo only if it is USD and has a price.
            if (priceCurrency == null) {
                // A missing currency falls back to USD, which also lets the separate currency view
                // show.
                priceCurrency = "USD";
            }
            mPriceLogicTextView.setVisibility(
                    (((priceCurrency.equals("USD")) && (price != 0))) ? View.VISIBLE : View.GONE);
            // A zero price is treated as no price: the card shows the see-more text in link blue
            // instead.
            if (price == 0d) {
                mPriceTextView.setText(
                        resources.getString(R.string.shopping_carousel_card_see_more_text));
                int colorLink;
                colorLink = resources.getColor(R.color.aui_link_blue);
                mPriceTextView.setTextColor(colorLink);
            } else {
                int colorBlack;
                Currency currency = Currency.getInstance(priceCurrency);
                String symbol = currency.getSymbol();
                String priceDisplay;
                if (currency.getCurrencyCode().equals("USD")) {
                    // No symbol is added here, because the separate currency view is visible for
                    // USD; 1234.5 becomes 1,234.50.
                    DecimalFormat formatter = new DecimalFormat("#,###,##0.00");
                    priceDisplay = formatter.format(price);
                } else if (currency.getCurrencyCode().equals("EUR")) {
                    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                    symbols.setGroupingSeparator('.');
                    symbols.setDecimalSeparator(',');
                    // European style: 1234.5 becomes 1.234,50, with the currency symbol appended
                    // after the number.
                    DecimalFormat formatter = new DecimalFormat("#,###,##0.00", symbols);
                    priceDisplay = formatter.format(price) + symbol;
                } else if (currency.getCurrencyCode().equals("JPY")) {
                    // No decimal places for yen: 1234 becomes 1,234, with the symbol in front.
                    DecimalFormat formatter = new DecimalFormat("#,###,##0");
                    priceDisplay = symbol + formatter.format(price);
                } else {
                    // Any other currency gets its symbol in front and two decimals, as in
                    // 1,234.50.
                    DecimalFormat formatter = new DecimalFormat("#,###,##0.00");
                    priceDisplay = symbol + formatter.format(price);
                }
                mPriceTextView.setText(priceDisplay);
                colorBlack = resources.getColor(R.color.aui_base);
                mPriceTextView.setTextColor(colorBlack);
            }
        }

        // display prime banner
        boolean primeEnabled = responseItem.mPrimeEligible;
        // GONE removes the badge's space when the item is not Prime eligible.
        mPrimeImageView.setVisibility(primeEnabled ? View.VISIBLE : View.GONE);

        // display image
        String imageUrl = responseItem.mImageUrl;
        // Both sides come from the same max-height dimension, so the placeholder and the requested
        // image are square.
        int imageHeight =
                (int) mImageView.getResources().getDimension(R.dimen.aui_small_image_max_height);
        int imageWidth =
                (int) mImageView.getResources().getDimension(R.dimen.aui_small_image_max_height);
        // Show a placeholder thumbnail until the image has loaded.
        DefaultThumbnailStore.from(mImageView.getContext());
        // The placeholder also replaces any image left from an earlier bind of this recycled view.
        mImageView.setImageBitmap(DefaultThumbnailStore.getForSize(imageWidth, imageHeight));
        mImageView.invalidate();

        ImageRequest request =
                new ImageRequest(
                        imageUrl,
                        imageWidth,
                        imageHeight,
                        (Bitmap bitmap) -> {
                            // A null bitmap leaves the placeholder showing.
                            if (bitmap != null) {
                                mImageView.setImageBitmap(bitmap);
                                mImageView.invalidate();
                            }
                        },
                        false);
        request.start(mImageView.getContext());
        // Saved so that cleanUp can cancel it if the view is recycled before the image arrives.
        mRequest = request;

        itemView.setOnClickListener(
                (v) -> {
                    // On a tap, this emits the click metric, runs the builder's handler and then
                    // loads the product URL.
                    mMetricReporter.emitMetric(1, "Click");
                    mClickHandler.onClick();
                    mStartPage.loadUrl(responseItem.mUrl);
                });
        itemView.setOnLongClickListener(
                v -> {
                    mStartPage.showLongPressMenu(v, responseItem.mUrl, responseItem.mTitle);
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                });
    }

    @Override
    public void cleanUp() {
        if (mRequest != null) {
            Context ctx = itemView.getContext();
            mRequest.cancel(ctx);
            // Clearing the image keeps the old product picture from showing until the next bind
            // sets its placeholder.
            mImageView.setImageDrawable(null);
        }
    }
}
