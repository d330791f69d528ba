/*
 * Inflates the empty card for nearby news and counts how often it is shown. mMetricReporter must
 * be set before build or onDisplay, because the holder copies it at construction and onDisplay
 * calls it directly.
 */
package com.amazon.slate.browser.startpage.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$HolderBuilder;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$ViewHolder;

public final class NearbyNewsNoFetchNoticeHolder$Builder implements CarouselAdapter$HolderBuilder {
    public StartPageMetricReporter mMetricReporter;

    @Override
    public final CarouselAdapter$ViewHolder build( ViewGroup
            viewGroup) {
        Context context = viewGroup.getContext();
        int layoutId = NearbyNewsNoFetchNoticeHolder.LAYOUT_ID;
        // Inflates without attaching, leaving the adapter to attach the view.
        View view = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);

        return new NearbyNewsNoFetchNoticeHolder(view, this);
    }

    @Override
    public final void onDisplay() {
        // Emits one count each time the card is displayed.
        mMetricReporter.emitMetric(1, "EmptyCardShown");
    }
}
