/*
 * Adds a similar-domain field to the base builder, and callers supply the class used for casts.
 */
package com.amazon.slate.browser.startpage.recommendations;

/**
 * Builder for a related article.
 */
public final class RelatedArticle$Builder extends Recommendation$BaseBuilder {
    public String mSimilarDomain;

    public RelatedArticle$Builder(Class builderClass) {
        super(builderClass);
    }
}
