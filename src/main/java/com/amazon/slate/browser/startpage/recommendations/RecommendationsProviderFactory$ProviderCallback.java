/*
 * Adds nothing to RecommendationAdapter: the no-argument constructor gives class id 0, and the
 * other passes its class id through unchanged.
 */
package com.amazon.slate.browser.startpage.recommendations;

/** The recommendation adapter of the deals carousel. */
public class RecommendationsProviderFactory$ProviderCallback extends RecommendationsProviderFactory$RecommendationAdapter {
    public RecommendationsProviderFactory$ProviderCallback() {}

    public RecommendationsProviderFactory$ProviderCallback(int classId) {
        super(classId);
    }
}
