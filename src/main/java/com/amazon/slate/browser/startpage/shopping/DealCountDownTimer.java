// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.shopping;

public class DealCountDownTimer {
    public DealCountDownTimer() {}
    public DealCountDownTimer(long a0, long a1, com.amazon.slate.browser.startpage.shopping.TodaysDealsCarouselRecommendationHolder$Binder$$ExternalSyntheticLambda0 a2, com.amazon.slate.browser.startpage.shopping.TodaysDealsCarouselRecommendationHolder$Binder$$ExternalSyntheticLambda0 a3, com.amazon.slate.browser.startpage.shopping.TodaysDealsCarouselRecommendationHolder$Binder$$ExternalSyntheticLambda0 a4) {}
    public android.os.CountDownTimer start() {return null;}
}
