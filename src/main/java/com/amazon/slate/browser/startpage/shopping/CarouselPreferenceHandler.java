// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.shopping;

public class CarouselPreferenceHandler {
    public static boolean checkAndReportPref(java.lang.String a0, java.lang.Object a1) {return false;}
    public java.lang.Object mSponsoredProductsMetric;
    public java.lang.Object mViewedHistoryMetric;
    public java.lang.Object mInspiredByViewsMetric;
    public java.lang.Object mBuyItAgainMetric;
    public java.lang.Object mInspiredByPurchasesMetric;
    public java.lang.Object mVideoRecommendationsMetric;
}
