/*
 * Presents the single header row at the top of the bookmark menu panel. It always reports exactly
 * one item with the header layout, leaves the inflated view as it is when binding, and has no
 * setup or teardown work.
 */
package com.amazon.slate.echo.bookmarks;

import android.view.ViewGroup;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

public final class EchoBookmarksHeaderPresenter extends RecyclablePresenter {
    @Override

    public final void bindViewHolder(RecyclablePresenter$ViewHolder holder, int position) {

        ViewGroup viewGroup = (ViewGroup) holder.itemView;
    }

    @Override

    public final int getItemViewTypeAt(int relativePosition) {
        return R.layout.echo_bookmarks_header;
    }

    @Override

    public final int getSize() {
        // One header row, whatever the number of bookmarks.
        return 1;
    }

    @Override

    public final void init() {

    }

    @Override

    public final void onDestroy() {

    }

    public EchoBookmarksHeaderPresenter(MetricReporter metricReporter) {
        super(metricReporter);
    }
}
