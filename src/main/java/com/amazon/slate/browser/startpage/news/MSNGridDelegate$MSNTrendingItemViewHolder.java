/*
 * Binds one trending news tile in the start page grid. The constructor builds a click handler
 * whose metric decorator holds an experiment decoration and this holder's category decoration.
 * Each onBind points that shared handler and decoration at the new item, attaches click listeners,
 * and starts the thumbnail and favicon requests. cleanUp cancels the favicon request and detaches
 * the listeners so the view can be reused.
 */
package com.amazon.slate.browser.startpage.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.slate.SlateApplicationDataLogger;
import com.amazon.slate.SlateApplicationEMADataLogger;
import com.amazon.slate.browser.startpage.ImageRequest;
import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.contentservices.MSNRequestHandler;
import com.amazon.slate.metrics.MetricDecorator;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import java.util.Collections;

/**
 * Shows one MSN trending item: title, provider name, a thumbnail centred on the item's focal
 * region and the provider favicon. Clicks go through a NewsTab.ClickHandler and also record a
 * per-category metric.
 */
public final class MSNGridDelegate$MSNTrendingItemViewHolder extends GridSection$ViewHolder {
    /**
     * Replaced on every onBind and cancelled in cleanUp; it is the only field that is not final.
     */
    public ImageRequest mFaviconRequest;
    /**
     * The same object sits in the click handler's decorator, so setting mCategory in onBind
     * changes the category attached to later click metrics.
     */
    public final CategoryMetricDecoration mCategoryDecoration;
    /**
     * One handler per holder, reused across binds; onBind overwrites its URL, title and provider
     * each time.
     */
    public final NewsTab.ClickHandler mClickHandler;
    public final SlateApplicationEMADataLogger mSlateApplicationEMADataLogger;
    public final ImageView mFaviconImageView;
    public final ImageRequester mFaviconRequester;
    public final TextView mProviderNameTextView;
    public final TextView mTitleTextView;

    public MSNGridDelegate$MSNTrendingItemViewHolder(
            View itemView,
            ImageRequester requester,
            ImageRequester faviconRequester,
            StartPageUtilsDelegate startPage,
            boolean isPrivateBrowsing,
            CategoryMetricDecoration categoryMetricDecorator,
            SlateApplicationEMADataLogger emaDataLogger,
            String... metricId) {
        // The base class receives the thumbnail view id and the grid requester; it supplies
        // mThumbnailImageView, mRequester and mRequest used in onBind.
        super(itemView, requester, R.id.trending_thumbnail);
        TextView titleTextView = (TextView) itemView.findViewById(R.id.trending_title);
        TextView providerNameTextView = (TextView) itemView.findViewById(R.id.provider_name);
        MetricDecorator experimentsDecorator =
                MSNGridDelegate.getExperimentsDecorator(
                        isPrivateBrowsing,
                        metricId);
        // Appended after the experiment decoration. The object is the one stored in
        // mCategoryDecoration, so later updates to its category reach this decorator.
        Collections.addAll(
                experimentsDecorator.mDecorations,
                new MetricDecorator.Decoration[] {categoryMetricDecorator});
        NewsTab.ClickHandler clickHandler =
                new NewsTab.ClickHandler(
                        startPage,
                        experimentsDecorator,
                        "MSNTrendingClick");
        ImageView faviconIV = (ImageView) itemView.findViewById(R.id.provider_thumbnail);
        mTitleTextView = titleTextView;
        mProviderNameTextView = providerNameTextView;
        mCategoryDecoration = categoryMetricDecorator;
        mClickHandler = clickHandler;
        mFaviconImageView = faviconIV;
        mFaviconRequester = faviconRequester;
        mSlateApplicationEMADataLogger = emaDataLogger;
    }

    @Override
    public final void cleanUp() {
        super.cleanUp();
        // Runs after the base cleanup; clearing the drawable stops a recycled view from showing
        // the previous provider's icon.
        mFaviconRequest.cancel(mFaviconImageView.getContext());
        mFaviconImageView.setImageDrawable(null);
        // Dropping both listeners releases the anonymous listener that captured the old item.
        itemView.setOnClickListener(null);
        itemView.setOnLongClickListener(null);
    }

    @Override
    public final void onBind(
            final Object items,
            final MetricReporter metricReporter) {
        // A bound object of any other type throws ClassCastException here.
        MSNRequestHandler.MSNTrendingItem item =
                (MSNRequestHandler.MSNTrendingItem) items;
        mTitleTextView.setText(item.mTitle);
        String newsProvider = item.mNewsProvider;
        mProviderNameTextView.setText(newsProvider);
        mCategoryDecoration.mCategory = item.mCategory;
        String pageUrl = item.mPageUrl;
        String title = item.mTitle;
        NewsTab.ClickHandler itemClickHandler = mClickHandler;
        itemClickHandler.mUrl = pageUrl;
        itemClickHandler.mTitle = title;
        itemClickHandler.mProvider = newsProvider;
        final View itemView = this.itemView;
        final NewsTab.ClickHandler clickHandler = mClickHandler;
        // A click first goes to the shared handler, then records a per-category EMA metric for the
        // captured item.
        itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        clickHandler.onClick(view);
                        if (item != null) {
                            String category = item.mCategory;
                            // A null or empty category records nothing; for example, category
                            // "sports" records "MSN_CATEGORY_sports".
                            if (!TextUtils.isEmpty(category)) {
                                StringBuilder categoryMetricBuilder = new StringBuilder();
                                categoryMetricBuilder.append("MSN_CATEGORY_");
                                categoryMetricBuilder.append(category);
                                String categoryMetric = categoryMetricBuilder.toString();
                                SlateApplicationDataLogger.recordEMAForMetric(categoryMetric, 3,
                                        false);
                            }
                        }
                    }
                });
        // A long click goes straight to the handler and records no category metric.
        itemView.setOnLongClickListener(itemClickHandler);
        String thumbnailUrl = item.mThumbnailUrl;
        // The arithmetic reads the region as {left, top, right, bottom}.
        int[] focalRegion = item.mThumbnailFocalRegion;
        // Half of the focal region's width and height, used to find its center.
        int width = (focalRegion[2] - focalRegion[0]) / 2;
        int height = (focalRegion[3] - focalRegion[1]) / 2;
        ImageRequester imageRequester = mRequester;
        // Example: region {100, 50, 300, 250} gives halves 100 and 100, so x=200 and y=150.
        // Integer division truncates odd spans. Width and height come from the requester, which is
        // twice the displayed tile size.
        String thumbnailQuery = "?m=6&w=" + imageRequester.mWidth + "&h=" + imageRequester.mHeight + "&x=" + (width + focalRegion[0]) + "&y=" + (height + focalRegion[1]);
        if (imageRequester != null) {
            mRequest = imageRequester.requestImage(thumbnailUrl + thumbnailQuery, mThumbnailImageView);
        }
        mFaviconImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The result is kept so that cleanUp can cancel it when the view is recycled.
        mFaviconRequest = mFaviconRequester.requestImage(item.mProviderLogoUrl, mFaviconImageView);
    }
}
