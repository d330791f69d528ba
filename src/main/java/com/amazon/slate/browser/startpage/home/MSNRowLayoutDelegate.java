/*
 * Configures the trending news section to use a row layout. It builds a footer-capable grid
 * section over the given pagination provider and supplies descriptors that map each row layout
 * type to a view holder builder. The item builder creates trending item holders wired to the
 * delegate's image requesters, start page and private-browsing flag. The full descriptor list
 * comes from MSNRowLayoutDelegate$1, which calls back into the header and item methods here.
 */
package com.amazon.slate.browser.startpage.home;

import android.content.Context;
import android.view.View;

import com.amazon.slate.SlateApplicationEMADataLogger;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.news.CategoryMetricDecoration;
import com.amazon.slate.browser.startpage.news.GridSection;
import com.amazon.slate.browser.startpage.news.GridSection$HeaderViewHolder;
import com.amazon.slate.browser.startpage.news.GridSection$ViewHolder;
import com.amazon.slate.browser.startpage.news.MSNGridDelegate;
import com.amazon.slate.browser.startpage.news.MSNGridDelegate$MSNTrendingItemViewHolder;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$DescriptorBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$DescriptorBuilder$1;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;

import gen.base_module.R;

import java.util.List;

// This uses a row layout to display the trending articles details.
public final class MSNRowLayoutDelegate extends MSNGridDelegate {

  /**
   * Layout resource ids also serve as view type ids, so the three types differ as long as the
   * layouts do.
   */
  public static final int ROW_LAYOUT_ITEM_TYPE =
      R.layout.msn_trending_card_row_layout;
  public static final int ROW_LAYOUT_HEADER_TYPE =
      R.layout.msn_trending_card_row_layout_section_header;
  public static final int ROW_LAYOUT_FOOTER_TYPE =
      R.layout.home_page_read_more_news_link;

  public final MSNTrendingPaginationProvider mContentProvider;

  public MSNRowLayoutDelegate(
      Context context, SlateNativeStartPage startPage, MSNTrendingPaginationProvider provider) {
    super(context, startPage, false);
    mContentProvider = provider;
  }

  @Override
  public final GridSection createNewsSection() {
    // The section reads from the pagination provider given to the constructor. Its decorator uses
    // the same two metric strings as the row item descriptor.
    return new GridSectionWithContentFooter(
        mDefaultThumbnail,
        mContentProvider,
        getExperimentsDecorator(
            false,
            "MSNTrendingRowLayout",
            "MSNTrending"));
  }

  @Override
  public final List getAllDescriptors() {
    // A new list is built on each call, so each caller gets its own descriptor instances.
    return new MSNRowLayoutDelegate$1(this);
  }

  @Override
  public final ViewHolderFactory$DescriptorBuilder$1 getHeaderDescriptor() {
    ViewHolderFactory$DescriptorBuilder descriptorBuilder =
        new ViewHolderFactory$DescriptorBuilder(
            ROW_LAYOUT_HEADER_TYPE,
            new ViewHolderFactory$ViewHolderBuilder() {

              @Override
              public RecyclablePresenter$ViewHolder build(View view) {
                // Header holders need no wiring beyond their view, unlike item holders.
                return new GridSection$HeaderViewHolder(view);
              }
            });
    return new ViewHolderFactory$DescriptorBuilder$1(descriptorBuilder);
  }

  @Override
  public final ViewHolderFactory$DescriptorBuilder$1 getItemDescriptorWithTypeAndMetricId(
      String[] metricId, int type) {
    ViewHolderFactory$DescriptorBuilder descriptorBuilder =
        new ViewHolderFactory$DescriptorBuilder(
            type,
            new ViewHolderFactory$ViewHolderBuilder() {

              @Override
              public RecyclablePresenter$ViewHolder build(View view) {
                // Each holder gets new CategoryMetricDecoration and logger instances, while the
                // image requesters, start page and private-browsing flag are shared from the
                // delegate.
                GridSection$ViewHolder viewHolder =
                    new MSNGridDelegate$MSNTrendingItemViewHolder(
                        view,
                        mGridImageRequester,
                        mFaviconImageRequester,
                        (StartPageUtilsDelegate) mStartPage,
                        mIsPrivateBrowsing,
                        new CategoryMetricDecoration(),
                        new SlateApplicationEMADataLogger(),
                        metricId);
                // Clips the thumbnail's drawing to the view's outline, so image content stays
                // inside the shape that outline defines.
                viewHolder.mThumbnailImageView.setClipToOutline(true);
                return viewHolder;
              }
            });
    return new ViewHolderFactory$DescriptorBuilder$1(descriptorBuilder);
  }
}
