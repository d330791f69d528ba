/*
 * Concrete builder for plain Recommendation objects that records its own class as the cast target.
 */
package com.amazon.slate.browser.startpage.recommendations;

/**
 * Builder for a general recommendation.
 */
public final class Recommendation$Builder extends Recommendation$BaseBuilder {
    public Recommendation$Builder() {
        super(Recommendation$Builder.class);
    }
}
