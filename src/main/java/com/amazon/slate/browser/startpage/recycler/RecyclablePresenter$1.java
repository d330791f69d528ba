/*
 * An always-empty presenter: init reports start and then the user-ready state at once, size is 0
 * so it is never shown, and binding, view types and destroy do nothing.
 */
package com.amazon.slate.browser.startpage.recycler;

import com.amazon.slate.metrics.MetricReporter;

public final class RecyclablePresenter$1 extends RecyclablePresenter {
    public RecyclablePresenter$1(MetricReporter reporter) {
        super(reporter);
    }

    @Override
    public final void init() {
        notifyInitStarted();
        // Reported right after start, since there are no items to load.
        notifyUserReadyStateReached();
    }

    @Override
    public final void onDestroy() {}

    @Override
    public final boolean isShown() {
        return false;
    }

    @Override
    public final int getSize() {
        return 0;
    }

    @Override
    public final int getItemViewTypeAt(int relativePosition) {
        return 0;
    }

    @Override
    public final void bindViewHolder(RecyclablePresenter$ViewHolder viewHolder, int position) {}
}
