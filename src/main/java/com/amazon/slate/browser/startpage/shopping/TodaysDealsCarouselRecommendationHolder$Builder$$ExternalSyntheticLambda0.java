/*
 * Empty class; each builder creates one instance and shares it with its holders.
 */
package com.amazon.slate.browser.startpage.shopping;

public final class TodaysDealsCarouselRecommendationHolder$Builder$$ExternalSyntheticLambda0 {}
