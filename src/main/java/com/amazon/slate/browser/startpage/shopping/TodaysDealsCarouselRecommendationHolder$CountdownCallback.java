/*
 * Wraps a binder so a deal countdown timer can reach the holder and item that binder was set up
 * with.
 */
package com.amazon.slate.browser.startpage.shopping;

/** Deal countdown callback bound to a binder. */
public final class TodaysDealsCarouselRecommendationHolder$CountdownCallback {
  public final TodaysDealsCarouselRecommendationHolder$DefaultBinder mBinder;

  public TodaysDealsCarouselRecommendationHolder$CountdownCallback(
      TodaysDealsCarouselRecommendationHolder$DefaultBinder binder) {
    mBinder = binder;
  }
}
