/*
 * Creates the deal card view holders for a carousel. build inflates the card layout for the given
 * parent and passes this builder to the holder constructor, which copies the start page, metric
 * reporter and click handler from it. All holders built by one builder therefore share those three
 * objects.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$HolderBuilder;
import com.amazon.slate.browser.startpage.recycler.CarouselAdapter$ViewHolder;

public final class TodaysDealsCarouselRecommendationHolder$Builder
  implements CarouselAdapter$HolderBuilder
{
  public final TodaysDealsCarouselRecommendationHolder$Builder$$ExternalSyntheticLambda0 mClickHandler = new TodaysDealsCarouselRecommendationHolder$Builder$$ExternalSyntheticLambda0();
  public final StartPageMetricReporter mMetricReporter;
  public final SlateNativeStartPage mStartPage;

  public TodaysDealsCarouselRecommendationHolder$Builder(SlateNativeStartPage startPage, StartPageMetricReporter metricReporter)
  {
    mStartPage = startPage;
    mMetricReporter = metricReporter;
  }

  @Override
  public final CarouselAdapter$ViewHolder build(ViewGroup parent) {
    // Passing false leaves attaching the view to the caller; the parent only supplies the context
    // and layout parameters.
    return new TodaysDealsCarouselRecommendationHolder(LayoutInflater.from((parent.getContext())).inflate(TodaysDealsCarouselRecommendationHolder.CARD_LAYOUT_ID, parent, false), this);
  }

  @Override
  public final void onDisplay() {}
}
