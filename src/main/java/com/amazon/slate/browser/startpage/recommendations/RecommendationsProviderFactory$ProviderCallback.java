// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.recommendations;

public class RecommendationsProviderFactory$ProviderCallback extends com.amazon.slate.browser.startpage.recommendations.RecommendationsProviderFactory$$ExternalSyntheticLambda0 {
    public RecommendationsProviderFactory$ProviderCallback() {}
    public RecommendationsProviderFactory$ProviderCallback(int a0) {}
}
