package com.amazon.slate.weblab;

/** The weblabs (server-side experiments) the browser asks for. */
public enum Weblab {
    AMAZON_TAB_INSPIREDBY,
    BING_CLIENT_HINTS,
    BING_MOBILE_UA,
    BLANK_PTAG_REPORTING_EXPERIMENT,
    COLLECTIONS_UI_V2,
    FEATURE_ROTATOR_TABLET,
    HOME_TAB_SEARCH_BAR_ANIMATION,
    JUST_FOR_YOU,
    JUST_FOR_YOU_ADS,
    NEW_DEALS_UI,
    OMNIBOX_FOCUS_V2,
    PRIVATE_TAB_SEARCH_BAR,
    /** The privacy opt-out settings weblab (its handler's own weblab; no caller names it). */
    PRIVACY_OPT_OUT_SETTINGS,
    SILK_PINNED_SHORTCUTS,
    SPONSORED_PRODUCTS_API,
    SPONSORED_PRODUCTS_FEATURE_ROTATOR,
    START_PAGE_REDIRECT_LONG_TTL,
    START_PAGE_REDIRECT_SHORT_TTL
}
