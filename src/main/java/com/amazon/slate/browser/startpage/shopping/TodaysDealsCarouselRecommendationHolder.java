/*
 * Binds one deal response item to a carousel card and resets the card when it is recycled. The
 * constructor looks up the card's views once and installs click and long-click handlers that act
 * on whichever item is currently bound. bind does several things in turn: it picks a binder kind
 * from the item type and sets the tag and claim-progress views, restarts the countdown or shows
 * the deal as expired, loads the image over a default thumbnail, and fills the price texts.
 * cleanUp cancels the image request and the timer and clears the current item, so taps do nothing
 * until the next bind.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.DefaultThumbnailStore;
import com.amazon.slate.browser.startpage.ImageRequest;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$ItemHolder;
import com.amazon.slate.contentservices.ShoppingRequestHandler;

import gen.base_module.R;

import java.util.concurrent.TimeUnit;

/**
 * View holder class for handling {@code ShoppingRequestHandler.ResponseItem} data in
 * {@code CarouselAdapter}.
 */
public final class TodaysDealsCarouselRecommendationHolder extends CarouselAdapter$ItemHolder {
    /**
     * Layout the builder inflates for each card.
     */
    public static final int CARD_LAYOUT_ID = R.layout.amazon_todays_deals_card;
    public static final long COUNTDOWN_EXPIRATION_IMMINENCE_THRESHOLD_MS = TimeUnit.HOURS.toMillis(1L);

    public final ImageView mImageView;
    public final TextView mTitleTextView;
    public final TextView mPriceTextView;
    public final TextView mOldPriceTextView;
    public final TextView mExpirationTimeView;
    public final TextView mPercentOffView;
    public final TextView mTagView;
    public final TextView mPercentClaimed;
    public final ProgressBar mProgressBar;
    public final TextView mListTextView;
    /**
     * Countdown for the bound item. bind cancels any previous timer before starting a new one, and
     * cleanUp cancels and clears it.
     */
    public CountDownTimer mTimer;
    /**
     * Image request started by the most recent bind, kept so cleanUp can cancel it.
     */
    public ImageRequest mRequest;
    /**
     * Item the listeners act on. It is null before the first bind and after cleanUp, which turns a
     * tap into a no-op.
     */
    public ShoppingRequestHandler.ResponseItem mCurrentItem;
    public final SlateNativeStartPage mStartPage;
    public final StartPageMetricReporter mMetricReporter;
    public final TodaysDealsCarouselRecommendationHolder$Builder$$ExternalSyntheticLambda0
            mClickHandler;

    /**
     * The start page, metric reporter and click handler come from the builder, so all holders from
     * one builder share them.
     */
    public TodaysDealsCarouselRecommendationHolder(View itemView,
            TodaysDealsCarouselRecommendationHolder$Builder builder) {
        super(itemView);
        mStartPage = builder.mStartPage;
        mMetricReporter = builder.mMetricReporter;
        mClickHandler = builder.mClickHandler;
        mTitleTextView = itemView.findViewById(R.id.title);
        mImageView = itemView.findViewById(R.id.image);
        mPriceTextView = itemView.findViewById(R.id.price);
        mOldPriceTextView = itemView.findViewById(R.id.old_price);
        mExpirationTimeView = itemView.findViewById(R.id.ending_time);
        mListTextView = itemView.findViewById(R.id.list_price);
        mPercentOffView = itemView.findViewById(R.id.percent_off);
        mTagView = itemView.findViewById(R.id.tag);
        mPercentClaimed = itemView.findViewById(R.id.percent_claimed);
        mProgressBar = itemView.findViewById(R.id.progress_bar);
        // A click emits a metric and then opens the item's URL in the start page. The null check
        // covers taps on an unbound card.
        itemView.setOnClickListener(view -> {
            if (mCurrentItem == null) return;
            mMetricReporter.emitMetric(1, "Click");
            mStartPage.loadUrl(mCurrentItem.mUrl);
        });
        // Returning false when unbound leaves the long press unconsumed. Otherwise the start page
        // shows its long-press menu for the item's URL and title, and the press is consumed.
        itemView.setOnLongClickListener(view -> {
            if (mCurrentItem == null) return false;
            mStartPage.showLongPressMenu(view, mCurrentItem.mUrl, mCurrentItem.mTitle);
            return true;
        });
    }

    @Override
    public void bind(Object model) {
        // The cast throws ClassCastException for any other model type; the DCheck calls then flag
        // a null item or type.
        ShoppingRequestHandler.ResponseItem item = (ShoppingRequestHandler.ResponseItem) model;
        DCheck.isNotNull(item);
        DCheck.isNotNull(item.mType);
        mCurrentItem = item;
        // Binder kinds: 0 = today's deals, 1 = deal of the day, 2 = lightning deal.
        TodaysDealsCarouselRecommendationHolder$DefaultBinder binder;
        // Any other type string, including null, falls through to kind 0, since equals is called
        // on the constant.
        if ("LIGHTNING_DEAL".equals(item.mType)) {
            binder = new TodaysDealsCarouselRecommendationHolder$DefaultBinder(2);
        } else if ("DEAL_OF_THE_DAY".equals(item.mType)) {
            binder = new TodaysDealsCarouselRecommendationHolder$DefaultBinder(1);
        } else {
            binder = new TodaysDealsCarouselRecommendationHolder$DefaultBinder(0);
        }

        // Both fields must be set before the switch and before displayDealHasExpiredUI, which
        // reach the views through mViewHolder.
        binder.mItem = item;
        binder.mViewHolder = this;

        switch (binder.mKind) {
            case 0:
                // INVISIBLE keeps the tag's space in the layout, while the claim views are removed
                // entirely with GONE.
                binder.mViewHolder.mTagView.setVisibility(View.INVISIBLE);
                binder.mViewHolder.mPercentClaimed.setVisibility(View.GONE);
                binder.mViewHolder.mProgressBar.setVisibility(View.GONE);
                break;

            case 1:
                binder.mViewHolder.mTagView.setVisibility(View.VISIBLE);
                binder.mViewHolder.mTagView.setText(
                        binder.mViewHolder.mTagView.getContext().getResources().getString(
                                R.string.deals_carousel_tag));
                binder.mViewHolder.mPercentClaimed.setVisibility(View.GONE);
                binder.mViewHolder.mProgressBar.setVisibility(View.GONE);
                break;

            default:
                // Lightning deal.
                Resources res = binder.mViewHolder.mPercentClaimed.getContext().getResources();
                // For kind 2, mStatus must be non-null. One claimed percent drives both the bar
                // and the text: 40 sets the bar to 40 and formats 0.40 as a percent.
                int percentClaimed = binder.mItem.mStatus.mPercentCouponsClaimed;
                binder.mViewHolder.mPercentClaimed.setVisibility(View.VISIBLE);
                binder.mViewHolder.mProgressBar.setVisibility(View.VISIBLE);
                binder.mViewHolder.mProgressBar.setProgress(percentClaimed);
                binder.mViewHolder.mPercentClaimed.setText(
                        res.getString(R.string.deals_carousel_percent_claimed,
                                TodaysDealsCarouselRecommendationHolder$DefaultBinder
                                        .getPercentFormat(percentClaimed)));
                binder.mViewHolder.mTagView.setVisibility(View.GONE);
                break;
        }

        // A recycled holder may still run the countdown from its previous item. It is cancelled
        // here so it stops updating this card.
        if (binder.mViewHolder.mTimer != null) binder.mViewHolder.mTimer.cancel();

        // If the title isn't null or empty, set the title text.
        TextView titleText = binder.mViewHolder.mTitleTextView;
        String title = binder.mItem.mTitle;
        if (!TextUtils.isEmpty(title)) titleText.setText(title);

        // Start the deal countdown, or show the deal as expired.
        long currentTimeMillis = System.currentTimeMillis();
        // Both values are offsets from now, so a negative start means the deal has already begun.
        // For example, an expiration 90 s away gives endTime 90,000. Every kind reads mStatus
        // here, so each item needs a non-null status.
        long startTime = binder.mItem.mStatus.mStartTimeMs - currentTimeMillis;
        long endTime = binder.mItem.mStatus.mExpirationTimeMs - currentTimeMillis;
        if (endTime > 0) {
            // All three callbacks wrap the same binder. start returns the timer, which is stored
            // so a later bind or cleanUp can cancel it.
            binder.mViewHolder.mTimer = new DealCountDownTimer(startTime, endTime,
                    new TodaysDealsCarouselRecommendationHolder$CountdownCallback(binder),
                    new TodaysDealsCarouselRecommendationHolder$CountdownCallback(binder),
                    new TodaysDealsCarouselRecommendationHolder$CountdownCallback(binder))
                                                 .start();
        } else {
            // An end time at or before now shows the expired state at once and starts no timer.
            binder.displayDealHasExpiredUI();
        }

        // Fetch the item's image.
        ImageView image = binder.mViewHolder.mImageView;
        String imageUrl = binder.mItem.mImageUrl;
        // The same max-height dimension is used for both sides, so the request is square. The cast
        // truncates the pixel value.
        int width = (int) image.getResources().getDimension(R.dimen.aui_medium_image_max_height);
        int height =
                (int) image.getResources().getDimension(R.dimen.aui_medium_image_max_height);
        Bitmap defaultImage =
                DefaultThumbnailStore.from(image.getContext()).getForSize(width, height);
        // The default thumbnail replaces the previous item's picture until the new bitmap arrives.
        image.setImageBitmap(defaultImage);
        // Redraw the ImageView with the default image
        image.invalidate();
        // A null bitmap leaves the default thumbnail in place.
        ImageRequest imageRequest = new ImageRequest(imageUrl, width, height, bitmap -> {
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
                // Redraw the ImageView with the loaded bitmap
                image.invalidate();
            }
        }, false);
        imageRequest.start(image.getContext());
        binder.mViewHolder.mRequest = imageRequest;

        // Calculate price data.
        TodaysDealsCarouselRecommendationHolder holder = binder.mViewHolder;
        double price = item.mPrice;
        int percentOff = item.mPercentSaved;
        String currencyCode = item.mCurrency;
        double bulkPrice = item.mBulkPrice;

        // An exact double comparison decides the case. Differing values are shown as a range, and
        // equal values, including 0 and 0, take the single-price branch.
        boolean isMultiPrice = (price != bulkPrice);

        if (isMultiPrice) {
            // Prices
            TextView priceTextView = holder.mPriceTextView;
            // In a range, the list text shows the up-to percent-off string. The old price and
            // percent-off views are hidden further below.
            holder.mListTextView.setText(priceTextView.getContext().getResources().getString(
                    R.string.shopping_carousel_card_up_to_percent_off_text,
                    TodaysDealsCarouselRecommendationHolder$DefaultBinder.getPercentFormat(percentOff)));
            if (price < 0) {
                DCheck.logException("Price should not be negative.");
            }
            // A non-positive end of the range is dropped. Price 0 with bulk 20 shows only the bulk
            // price, and price 10 with bulk 0 shows only the price. Price 10 with bulk 20 in USD
            // shows the formatted 10.00, " - ", then the formatted 20.00.
            if (price <= 0) {
                priceTextView.setText(TodaysDealsCarouselRecommendationHolder$DefaultBinder
                        .formatPrice(currencyCode, bulkPrice));
            } else {
                if (bulkPrice < 0) {
                    DCheck.logException("Price should not be negative.");
                }
                if (bulkPrice <= 0) {
                    priceTextView.setText(TodaysDealsCarouselRecommendationHolder$DefaultBinder
                            .formatPrice(currencyCode, price));
                } else {
                    priceTextView.setText(TodaysDealsCarouselRecommendationHolder$DefaultBinder
                            .formatPrice(currencyCode, price) + " - "
                            + TodaysDealsCarouselRecommendationHolder$DefaultBinder
                            .formatPrice(currencyCode, bulkPrice));
                }
            }

            // Hide the old price and percent off.
            holder.mOldPriceTextView.setVisibility(View.GONE);
            holder.mPercentOffView.setVisibility(View.GONE);
        } else {
            // formatDealPrice shows the see-more text when the price is not positive.
            TodaysDealsCarouselRecommendationHolder$DefaultBinder.formatDealPrice(
                    holder.mPriceTextView, price, currencyCode);
            TextView oldPriceTextView = holder.mOldPriceTextView;
            TextView listTextView = holder.mListTextView;
            TextView percentOffView = holder.mPercentOffView;
            double oldPrice = item.mOldPrice;
            Resources res = listTextView.getContext().getResources();

            if (oldPrice < 0) {
                DCheck.logException("Price should not be negative.");
            }

            // A zero old price leaves nothing to compare with. Both comparison views are hidden,
            // and the list text shows see-more when percentOff is 0, or the up-to text otherwise.
            // A negative old price passes this check and reaches formatDealPrice below, which
            // shows see-more for it.
            if (oldPrice == 0) {
                oldPriceTextView.setVisibility(View.GONE);
                percentOffView.setVisibility(View.GONE);
                if (percentOff == 0) {
                    listTextView.setText(
                            res.getString(R.string.shopping_carousel_card_see_more_text));
                    listTextView.setTextColor(res.getColor(R.color.aui_link_blue));
                } else {
                    listTextView.setText(
                            res.getString(R.string.shopping_carousel_card_up_to_percent_off_text,
                                    TodaysDealsCarouselRecommendationHolder$DefaultBinder
                                            .getPercentFormat(percentOff)));
                }
                // Ends bind here, so the visibility, list-price and strike-through steps below are
                // skipped.
                return;
            }
            // A recycled holder may have hidden these views in an earlier bind, so they are shown
            // again here.
            oldPriceTextView.setVisibility(View.VISIBLE);

            percentOffView.setVisibility(View.VISIBLE);
            listTextView.setText(res.getString(R.string.shopping_carousel_card_list_price));
            // Grey replaces the link-blue color that an earlier see-more bind may have left on
            // this view.
            listTextView.setTextColor(res.getColor(R.color.aui_grey));
            // For example, percentOff 30 is formatted from 0.30 as a percent.
            percentOffView.setText(res.getString(R.string.shopping_carousel_card_percent_off_text,
                    TodaysDealsCarouselRecommendationHolder$DefaultBinder.getPercentFormat(percentOff)));

            // The old price goes through the same check as the current price, so a negative value
            // shows the see-more text.
            TodaysDealsCarouselRecommendationHolder$DefaultBinder.formatDealPrice(
                    oldPriceTextView, oldPrice, currencyCode);

            // Strike through the old price
            oldPriceTextView.setPaintFlags(
                    oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    public void cleanUp() {
        // Cancelling stops a pending load from writing into the view. Clearing the drawable
        // removes the shown bitmap from the card.
        if (mRequest != null) {
            mRequest.cancel(itemView.getContext());
            mImageView.setImageDrawable(null);
        }
        if (mTimer != null) {
            mTimer.cancel();
            // Nulling the timer lets the next bind's cancel check skip it.
            mTimer = null;
        }
        // Clearing the item makes later clicks and long clicks do nothing until the next bind.
        if (mCurrentItem != null) mCurrentItem = null;
    }
}
