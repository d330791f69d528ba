/*
 * Presents the popular games section from a favicon link provider that it observes. init starts
 * the fetch, and each change the provider reports re-notifies the whole section state. Positions
 * then map to a header at 0 and games from 1 onward.
 */
package com.amazon.slate.browser.startpage.home;

import android.graphics.Bitmap;

import com.amazon.slate.browser.startpage.home.favicongrid.FaviconLinkProvider;
import com.amazon.slate.browser.startpage.home.favicongrid.FaviconLinkViewHolder;
import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.MetricReporter;

/**
 * The popular games section of the home page: a title row, then one favicon link per game from
 * the provider. Games without an icon show the default thumbnail.
 */
public class PopularGamesDelegate extends RecyclablePresenter implements ContentProvider$Observer {
    public final Bitmap mDefaultThumbnail;
    public final FaviconLinkProvider mProvider;
    public final int mHeaderViewType;
    public final int mItemViewType;

    public PopularGamesDelegate(Bitmap defaultThumbnail, FaviconLinkProvider provider,
            MetricReporter metricReporter, int headerViewType, int itemViewType) {
        super(metricReporter);
        mDefaultThumbnail = defaultThumbnail;
        mProvider = provider;
        mHeaderViewType = headerViewType;
        mItemViewType = itemViewType;
    }

    @Override
    public void init() {
        // The observer is added before the fetch starts, so a result reported while fetchContent
        // runs still reaches this presenter.
        mProvider.addObserver(this);
        mProvider.fetchContent();
    }

    @Override
    public void onContentChanged() {
        notifyStateChanged();
    }

    @Override
    public void onContentAdded(int itemCount) {
        // An append of itemCount items is reported as a whole-state change, not as a range insert.
        notifyStateChanged();
    }

    /**
     * When no fetch ran or a fetch failed, the section is left as it is.
     */
    @Override
    public void onNoFetchDone() {}

    @Override
    public void onFetchError() {}

    @Override
    public int getSize() {
        // For example, 5 games give 6 rows, a header plus 5 games. No games give 0 rows, so a
        // header is never shown on its own.
        int games = mProvider.getSize();
        return games == 0 ? 0 : games + 1;
    }

    @Override
    public int getItemViewTypeAt(int position) {
        return position == 0 ? mHeaderViewType : mItemViewType;
    }

    @Override
    public void bindViewHolder(RecyclablePresenter$ViewHolder viewHolder, int position) {
        // Position p shows game p - 1, skipping the header. A holder of any other type, such as
        // the header's, is not bound here.
        if (position > 0 && viewHolder instanceof FaviconLinkViewHolder) {
            ((FaviconLinkViewHolder) viewHolder).onBind(mProvider.getItemAt(position - 1), mMetricReporter);
        }
    }

    @Override
    public void onDestroy() {
        // The provider is destroyed together with this presenter.
        mProvider.destroy();
    }
}
