package com.amazon.slate.browser.startpage.recycler;

import com.amazon.slate.browser.startpage.home.favicongrid.GridSectionRowSeparatorViewHolder;
import com.amazon.slate.metrics.MetricReporter;

/**
 * A {@link com.amazon.slate.browser.startpage.recycler.RecyclablePresenter} that contains exactly one item of the
 * grid section row separator view type. Its content is reported as ready as soon as it is initialized.
 */
public final class SingleItemRecyclablePresenter extends RecyclablePresenter {

    public final int mViewType;

    public SingleItemRecyclablePresenter(MetricReporter reporter) {
        super(reporter);
        // Fixed to the row separator type, so every position maps to that type.
        mViewType = GridSectionRowSeparatorViewHolder.VIEW_TYPE;
    }

    /**
     * Always returns a size of one.
     *
     * @return a size of one.
     */
    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public int getItemViewTypeAt(int relativePosition) {
        return mViewType;
    }

    @Override
    public void init() {
        notifyInitStarted();
        // Content is reported ready at once, since the single separator needs no loading.
        notifyContentReady();
    }

    @Override
    public void onDestroy() {}

    /**
     * Nothing is bound, because the separator shows no presenter data.
     */
    @Override
    public void bindViewHolder(RecyclablePresenter$ViewHolder viewHolder, int relativePosition) {}
}
