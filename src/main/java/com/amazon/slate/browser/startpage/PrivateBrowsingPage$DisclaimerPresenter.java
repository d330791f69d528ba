/*
 * Presents a single fixed disclaimer item to the recycler. init reports the start and then
 * readiness at once, since nothing has to load. Every position maps to the disclaimer view type,
 * and binding does nothing. isShown returns false regardless of state.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.MetricReporter;

/** Simple presenter for the disclaimer, whose contents don't change. */
public final class PrivateBrowsingPage$DisclaimerPresenter extends RecyclablePresenter {
    public PrivateBrowsingPage$DisclaimerPresenter(MetricReporter metricReporter) {
        super(metricReporter);
    }

    @Override
    public void init() {
        // The started notice is sent before the ready notice, with no work in between.
        notifyInitStarted();
        notifyContentReady();
    }

    @Override
    public int getItemViewTypeAt(int position) {
        return PrivateBrowsingPage.DISCLAIMER_VIEW_TYPE;
    }

    @Override
    public int getSize() {
        // Exactly one row, so position 0 is the only one the recycler asks about.
        return 1;
    }

    @Override
    public void bindViewHolder(RecyclablePresenter$ViewHolder holder, int positionRespectingHeader) {
        // Nothing to do since holder doesn't have dynamic components.
    }

    @Override
    public boolean isShown() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Do nothing.
    }
}
