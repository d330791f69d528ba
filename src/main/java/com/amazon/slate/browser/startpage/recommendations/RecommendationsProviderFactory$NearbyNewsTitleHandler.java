package com.amazon.slate.browser.startpage.recommendations;

public class RecommendationsProviderFactory$NearbyNewsTitleHandler {
}
