/*
 * Creates product card view holders for the shopping carousel. It inflates the card layout and
 * passes itself to each ProductViewHolder, which copies the start page, metric reporter and click
 * handler from it.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$HolderBuilder;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$ViewHolder;
import com.amazon.slate.metrics.MetricReporter;

public final class ProductViewHolder$Builder implements CarouselAdapter$HolderBuilder {
    /**
     * Defaults to a no-op. Each holder copies the handler when it is built, so a replacement only
     * reaches holders built afterwards.
     */
    public ProductViewHolder$ClickHandler mClickHandler;
    public final MetricReporter mMetricReporter;
    public final SlateNativeStartPage mStartPage;

    public ProductViewHolder$Builder(SlateNativeStartPage startPage, MetricReporter metricReporter) {
        mClickHandler = () -> {};
        mStartPage = startPage;
        mMetricReporter = metricReporter;
    }

    @Override
    public final CarouselAdapter$ViewHolder build(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final int itemLayout = ProductViewHolder.ITEM_LAYOUT;
        // attachToRoot is false because the recycler adds the view to its parent itself.
        final View view = inflater.inflate(itemLayout, parent, false);

        return new ProductViewHolder(view, this);
    }

    @Override
    public final void onDisplay() {}
}
