package com.amazon.slate.browser.startpage.recommendations;

/**
 * Recommendation that carries a keyword.
 */
public final class KeywordArticle extends Recommendation {
    /**
     * Builder for the KeywordArticle class.
     */
    public static final class Builder extends Recommendation$BaseBuilder {
        public String mKeyword;

        public Builder(Class builderClass) {
            super(builderClass);
        }
    }
    public final String mKeyword;

    /**
     * Constructor; uses the supplied builder to produce a new instance.
     */
    public KeywordArticle(Builder builder) {
        super(builder);
        // The keyword is read once here. Reassigning the builder's field afterwards does not
        // change this instance.
        mKeyword = builder.mKeyword;
    }
}
