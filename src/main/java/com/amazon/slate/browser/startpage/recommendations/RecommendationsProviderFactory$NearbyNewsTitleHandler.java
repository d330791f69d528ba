// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.recommendations;

public class RecommendationsProviderFactory$NearbyNewsTitleHandler implements com.amazon.slate.browser.startpage.recommendations.R13sRecommendationsProvider$TitleHandler {
    public RecommendationsProviderFactory$NearbyNewsTitleHandler() {}
    public RecommendationsProviderFactory$NearbyNewsTitleHandler(int a0, int a1) {}
    @Override
    public void setResponse(com.amazon.slate.contentservices.R13sRequestFactory$Parser a0) {}
    @Override
    public String getTitle(android.content.Context a0) {return null;}
}
