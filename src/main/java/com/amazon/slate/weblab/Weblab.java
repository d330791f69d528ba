package com.amazon.slate.weblab;

public class Weblab {
    public static java.lang.Object COLLECTIONS_UI_V2;
    public static java.lang.Object START_PAGE_REDIRECT_SHORT_TTL;
    public static java.lang.Object START_PAGE_REDIRECT_LONG_TTL;
    public static java.lang.Object SILK_PINNED_SHORTCUTS;
    public static java.lang.Object BLANK_PTAG_REPORTING_EXPERIMENT;
    public static java.lang.Object BING_CLIENT_HINTS;
    public static java.lang.Object BING_MOBILE_UA;
    public static java.lang.Object Treatment;
    public static java.lang.Object SPONSORED_PRODUCTS_FEATURE_ROTATOR;
    public static java.lang.Object OMNIBOX_FOCUS_V2;
    public static java.lang.Object HOME_TAB_SEARCH_BAR_ANIMATION;
    public static java.lang.Object SPONSORED_PRODUCTS_API;
    public static com.amazon.slate.weblab.Weblab AMAZON_TAB_INSPIREDBY;
    public static java.lang.Object FEATURE_ROTATOR_TABLET;
    public static java.lang.Object JUST_FOR_YOU_ADS;
    public static java.lang.Object PRIVATE_TAB_SEARCH_BAR;
}
