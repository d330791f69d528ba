package com.amazon.slate.browser.startpage.recommendations;

/**
 * The recommendation adapter of an R13sRecommendationsProvider: its class id picks the kind of item
 * the provider builds (0 recommendation, 1 related article, 2 nearby article, 3 topic article).
 */
public class RecommendationsProviderFactory$RecommendationAdapter {
    public final int $r8$classId;

    public RecommendationsProviderFactory$RecommendationAdapter() {
        this(0);
    }

    public RecommendationsProviderFactory$RecommendationAdapter(int classId) {
        $r8$classId = classId;
    }
}
