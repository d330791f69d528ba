/*
 * Creates the empty notice card. build inflates its layout unattached to the parent and passes
 * itself to the holder, which takes its reporter. onDisplay records an EmptyCardShown metric each
 * time it is called.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$HolderBuilder;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$ViewHolder;

public final class TopicsNoFetchNoticeHolder$Builder implements CarouselAdapter$HolderBuilder {
    /**
     * Must be assigned before build, since the holder copies it at construction.
     */
    public StartPageMetricReporter mMetricReporter;

    @Override
    public final CarouselAdapter$ViewHolder build(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                TopicsNoFetchNoticeHolder.LAYOUT_ID, parent, false);
        return new TopicsNoFetchNoticeHolder(view, this);
    }

    @Override
    public final void onDisplay() {
        this.mMetricReporter.emitMetric(1, "EmptyCardShown");
    }
}
