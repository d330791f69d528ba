/*
 * Builds search bar holders for the private start page. It keeps the page, the metric reporter and
 * the stylist, and each build call wraps the given item view in a new
 * PrivateTabSearchBarViewHolder.
 */
package com.amazon.slate.browser.startpage;

import android.view.View;

import com.amazon.slate.browser.startpage.home.SecondarySearchBarStylist;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;
import com.amazon.slate.metrics.MetricReporter;

public final class PrivateTabSearchBarViewHolderBuilder implements ViewHolderFactory$ViewHolderBuilder {

    public final StartPageUtilsDelegate page;

    public final MetricReporter reporter;

    public final SecondarySearchBarStylist stylist;

    public PrivateTabSearchBarViewHolderBuilder(
        TablessStartPage delegate,
        MetricReporter metricReporter,
        SecondarySearchBarStylist searchBarStylist) {
        page = delegate;
        reporter = metricReporter;
        stylist = searchBarStylist;
    }

    @Override
    public final RecyclablePresenter$ViewHolder build(View itemView) {
        // The tab is read from the page on every build call, so each holder gets the page's
        // browser tab as it is at that moment.
        return new PrivateTabSearchBarViewHolder(itemView, page.getBrowserTab(), reporter, stylist);
    }
}
