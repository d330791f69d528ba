/*
 * Builds the trending news grid for the start page. The constructor sizes grid items from
 * dimension resources, prepares a placeholder thumbnail and an image loader, and picks a metric
 * prefix by private mode. createNewsSection then builds a GridSection fed by a TrendingProvider,
 * and getAllDescriptors tells the recycler how to build header, item and empty views. The layout
 * ids given to the section also serve as view types in the descriptors, so the two must stay in
 * step.
 */
package com.amazon.slate.browser.startpage.news;

import android.content.Context;
import android.graphics.Bitmap;

import com.amazon.slate.browser.startpage.DefaultThumbnailStore;
import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.List;

import org.chromium.chrome.browser.ui.native_page.BasicNativePage;

public final class TrendingGridDelegate implements NewsGridBuildDelegate {
    public final int mGridImageHeightPx;
    public final ImageRequester mGridImageRequester;
    public final int mGridImageWidthPx;
    public final Bitmap mGridPlaceHolderThumbnail;
    public final StartPageMetricReporter mMetricReporter;
    public final BasicNativePage mStartPage;

    public TrendingGridDelegate(Context context, StartPageUtilsDelegate startPageUtilsDelegate, boolean isPrivate) {
        this.mStartPage = (BasicNativePage) startPageUtilsDelegate;
        this.mMetricReporter = new StartPageMetricReporter(isPrivate ? "Private Trending" : "Trending");
        this.mGridImageWidthPx = context.getResources().getDimensionPixelSize(R.dimen.start_page_trending_item_width);
        this.mGridImageHeightPx = context.getResources().getDimensionPixelSize(R.dimen.start_page_trending_item_height);
        DefaultThumbnailStore.from(context).getClass();
        this.mGridPlaceHolderThumbnail = DefaultThumbnailStore.getForSize(this.mGridImageWidthPx, this.mGridImageHeightPx);
        // Images are requested at twice the item size, so a 200 by 150 px item would load at 400
        // by 300 px.
        this.mGridImageRequester = new ImageRequester(this.mGridImageWidthPx * 2, this.mGridImageHeightPx * 2);
    }

    @Override
    public final GridSection createNewsSection() {
        // A new provider and section are built on each call; the header and item layout ids here
        // must match the view types returned by getAllDescriptors.
        return new GridSection(this.mGridPlaceHolderThumbnail, new TrendingProvider(this.mGridImageWidthPx, this.mGridImageHeightPx), this.mMetricReporter, R.layout.news_tab_section_header, R.layout.trending_carousel_item);
    }

    @Override
    public final List getAllDescriptors() {
        // Returns three descriptors in order: the full-width header, the trending item, then the
        // grid's empty-state type.
        ArrayList descriptors = new ArrayList();
        // Section header, spanning the full grid width
        descriptors.add(new ViewHolderFactory$ViewTypeDescriptor() {
            @Override
            public final ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
                return view -> new GridSection$HeaderViewHolder(view);
            }

            @Override
            public final int getViewType() {
                return R.layout.news_tab_section_header;
            }

            @Override
            public final boolean isFullWidth() {
                // The header spans every column of the grid.
                return true;
            }
        });
        // Single trending news item
        descriptors.add(new ViewHolderFactory$ViewTypeDescriptor() {
            @Override
            public final ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
                // Every item holder shares this delegate's image requester and metric reporter,
                // and receives the page cast back to StartPageUtilsDelegate.
                return view -> new TrendingGridDelegate$NewsItemViewHolder(view, mGridImageRequester,
                        (StartPageUtilsDelegate) mStartPage, mMetricReporter);
            }

            @Override
            public final int getViewType() {
                return R.layout.trending_carousel_item;
            }

            @Override
            public final boolean isFullWidth() {
                return false;
            }
        });
        int emptyType = GridSection.EMPTY_TYPE;
        descriptors.add(new GridSection$EmptyTypeDescriptor());
        return descriptors;
    }
}
