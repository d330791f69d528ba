/*
 * A Recommendation that also keeps the similar-domain value copied from its builder at
 * construction.
 */
package com.amazon.slate.browser.startpage.recommendations;

public final class RelatedArticle extends Recommendation {
    public final String mSimilarDomain;

    /**
     * @param builder RelatedArticle builder.
     */
    public RelatedArticle(RelatedArticle$Builder builder) {
        super(builder);
        mSimilarDomain = builder.mSimilarDomain;
    }
}
