/*
 * Builds the ordered list of view holder descriptors for the trending row layout. The header and
 * row item descriptors come from the delegate; an empty-state descriptor and a read-more footer
 * descriptor are added here. The footer builder finds the read-more button in the inflated view
 * and gives each holder the delegate's start page, which the footer's click listener later uses to
 * open trending news.
 */
package com.amazon.slate.browser.startpage.home;

import android.view.View;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.news.GridSection$EmptyTypeDescriptor;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$DescriptorBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$DescriptorBuilder$1;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;

import gen.base_module.R;

import java.util.ArrayList;

import org.chromium.chrome.browser.ui.native_page.BasicNativePage;

/**
 * Holds descriptors in this order: header, row item, the empty row entry, then the read-more
 * footer.
 */
public final class MSNRowLayoutDelegate$1 extends ArrayList {
  public MSNRowLayoutDelegate$1(MSNRowLayoutDelegate delegate) {
    add(delegate.getHeaderDescriptor());
    // The two strings become the metric id array handed to every trending item holder that this
    // descriptor builds.
    add(
        delegate.getItemDescriptorWithTypeAndMetricId(
            new String[] {
              "MSNTrendingRowLayout",
              "MSNTrending"
            },
            MSNRowLayoutDelegate.ROW_LAYOUT_ITEM_TYPE));
    add(new GridSection$EmptyTypeDescriptor());
    // Captured once, so every footer holder built later shares this same start page.
    final StartPageUtilsDelegate startPage = (StartPageUtilsDelegate) delegate.mStartPage;
    ViewHolderFactory$DescriptorBuilder descriptorBuilder =
        new ViewHolderFactory$DescriptorBuilder(
            MSNRowLayoutDelegate.ROW_LAYOUT_FOOTER_TYPE,
            new ViewHolderFactory$ViewHolderBuilder() {
              @Override
              public RecyclablePresenter$ViewHolder build(View view) {
                MSNRowLayoutDelegate$TrendingNewsFooterViewHolder trendingNewsFooterViewHolder =
                    new MSNRowLayoutDelegate$TrendingNewsFooterViewHolder(view);
                // Kept so that cleanUp can clear its click listener; this builder itself sets no
                // listener.
                trendingNewsFooterViewHolder.mTextView =
                    (TextView) view.findViewById(R.id.home_page_read_more_news_button);
                trendingNewsFooterViewHolder.mStartPage = (BasicNativePage) startPage;
                return trendingNewsFooterViewHolder;
              }
            });
    // Wrapped in DescriptorBuilder$1, the same wrapper the delegate's header and item descriptors
    // return.
    add(new ViewHolderFactory$DescriptorBuilder$1(descriptorBuilder));
  }
}
