package com.amazon.slate.browser.startpage.recommendations;

public class RecommendationsProviderFactory$$ExternalSyntheticLambda0 {
    public int $r8$classId;
}
