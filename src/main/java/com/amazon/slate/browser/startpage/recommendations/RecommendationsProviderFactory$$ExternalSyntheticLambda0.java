// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.recommendations;

public class RecommendationsProviderFactory$$ExternalSyntheticLambda0 {
    public int $r8$classId;
    public RecommendationsProviderFactory$$ExternalSyntheticLambda0() {}
    public RecommendationsProviderFactory$$ExternalSyntheticLambda0(int a0) {}
}
